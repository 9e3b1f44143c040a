/*
 * Builds the Android row views for a list of ComplexModel entries, with one public handleType
 * method for each layout type from 1 to 9. Each method inflates a layout and sizes its children
 * from the screen width or from sizes the caller passes in. It loads images through ImageLoader
 * and wires item clicks to SwitchUtil.selectComplexItemPage, using the fragment's activity, tab
 * and moduleId, and starts the activity only when an intent comes back. A model is the head item,
 * and its guoup list supplies the extra items shown beside or below it. styleType picks the layout
 * variant, and the value 3 makes images load rounded. The class holds no fields, so every call
 * returns a new view tree.
 */
package cn.ixritia.mmi.mbox_mrcz.module.complex;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.yicha.mmi.comm.view.listener.ItemClickListener;
import cm.yicha.mmi.comm.view.listener.PageViewProgressListener;
import cm.yicha.mmi.comm.view.listener.ViewPagerOnTouchListener;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.app.MBoxApplication;
import cn.ixritia.mmi.mbox_mrcz.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_mrcz.model.ComplexModel;
import cn.ixritia.mmi.mbox_mrcz.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_mrcz.util.BeanUtils;

import java.util.ArrayList;

/**
 * 填充视图工具
 */
public class ComplexInflaterViewUtil {

	/**
	 * Builds one type-3 row for a single model. It is reused for the head model and for each group
	 * entry in handleType3. styleType 1 picks the default layout, and any other value picks the
	 * layout shared by styles 2 and 3.
	 */
	private View getType3SingleView(final ComplexListFragment fragment,
			LayoutInflater inflater, ImageLoader imgLoad,
			final ComplexModel model) {
		View type_3_inc = null;
		// Inflating with a null root means the XML root's layout_ attributes are not applied, and
		// the view gets default params when a parent adds it.
		if (model.styleType == 1) {
			type_3_inc = inflater.inflate(
					R.layout.mbox_t_complex_type_3_include_for_style_default,
					null);
		} else {
			type_3_inc = inflater
					.inflate(
							R.layout.mbox_t_complex_type_3_include_for_style_2_3,
							null);
		}

		ImageView type_3_image = (ImageView) type_3_inc
				.findViewById(R.id.type_3_image);
		TextView type_3_title = (TextView) type_3_inc
				.findViewById(R.id.type_3_title);
		TextView type_3_summary = (TextView) type_3_inc
				.findViewById(R.id.type_3_summary);

		// styleType 3 is the only value that loads the image rounded. The same rule repeats in
		// every handler that loads images except handleType6 and handleType9, which always load
		// plain images.
		if (model.styleType == 3) {
			imgLoad.DisplayImageRound(model.img, type_3_image);
		} else {
			imgLoad.DisplayImage(model.img, type_3_image);
		}
		type_3_title.setText(model.name);
		type_3_summary.setText(model.summary);
		// The whole row is the click target. fragment.tab and fragment.moduleId are read when the
		// click happens, not when the row is built. SwitchUtil may return null, and then nothing
		// is started.
		type_3_inc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = SwitchUtil.selectComplexItemPage(
						fragment.getActivity(), model, fragment.tab,
						fragment.moduleId);
				if (null != intent) {
					fragment.getActivity().startActivity(intent);
				}
			}
		});
		return type_3_inc;
	}

	/**
	 * A type-7 row holds only text, the name and the summary. It uses one layout for every
	 * styleType, and its click behaviour matches a type-3 row.
	 */
	private View getType7SingleView(final ComplexListFragment fragment,
			LayoutInflater inflater, final ComplexModel model) {
		View type_7_inc = inflater.inflate(
				R.layout.mbox_t_complex_type_7_include_for_style_default, null);
		TextView type_7_title = (TextView) type_7_inc
				.findViewById(R.id.type_7_title);
		TextView type_7_summary = (TextView) type_7_inc
				.findViewById(R.id.type_7_summary);
		type_7_title.setText(model.name);
		type_7_summary.setText(model.summary);
		type_7_inc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = SwitchUtil.selectComplexItemPage(
						fragment.getActivity(), model, fragment.tab,
						fragment.moduleId);
				if (null != intent) {
					fragment.getActivity().startActivity(intent);
				}
			}
		});
		return type_7_inc;
	}

	/**
	 * Full-width image card. styleType 1 uses the default layout and sets no summary. styleType 2
	 * uses the angle layout and any other value uses the round layout, and both of those also fill
	 * in the summary. This method attaches no click listener.
	 */
	public View handleType1(final ComplexListFragment fragment,
			LayoutInflater inflater, ImageLoader imgLoad, ComplexModel model,
			int screenWidth) {
		View view = null;
		if (model.styleType == 1) {
			view = inflater.inflate(
					R.layout.mbox_t_complex_type_1_include_for_style_default,
					null);
		} else if (model.styleType == 2) {
			view = inflater.inflate(
					R.layout.mbox_t_complex_type_1_include_for_style_angle,
					null);
			((TextView) view.findViewById(R.id.type_1_summary)).setText(model.summary);
		} else {
			view = inflater.inflate(
					R.layout.mbox_t_complex_type_1_include_for_style_round,
					null);
			((TextView) view.findViewById(R.id.type_1_summary)).setText(model.summary);
		}
		ImageView type_1_image = (ImageView) view
				.findViewById(R.id.type_1_image);
		TextView type_1_title = (TextView) view.findViewById(R.id.type_1_title);
		// The height keeps a width-to-height ratio of 1.78 and is truncated to int. With
		// screenWidth 720, 720 / 1.78 ≈ 404.49, so the image is 404 px high.
		type_1_image.getLayoutParams().height = (int) (screenWidth / 1.78f);
		if (model.styleType == 3) {
			imgLoad.DisplayImageRound(model.img, type_1_image);
		} else {
			imgLoad.DisplayImage(model.img, type_1_image);
		}
		type_1_title.setText(model.name);
		return view;
	}

	/**
	 * Single image tile. The layout is the same for every styleType, and styleType only decides
	 * whether the image is rounded.
	 */
	public View handleType2(final ComplexListFragment fragment,
			LayoutInflater inflater, ImageLoader imgLoad, ComplexModel model,
			int screenWidth) {
		View view = inflater.inflate(
				R.layout.mbox_t_complex_type_2_include_for_style_angle, null);
		ImageView type_2_image = (ImageView) view
				.findViewById(R.id.type_2_image);
		// The subtraction is done in int and the division in float, then the result is truncated.
		// With screenWidth 720, (720 - 6) / 3f = 238 px.
		type_2_image.getLayoutParams().height = (int) ((screenWidth - 3 * 2) / 3f);
		if (model.styleType == 3) {
			imgLoad.DisplayImageRound(model.img, type_2_image);
		} else {
			imgLoad.DisplayImage(model.img, type_2_image);
		}
		return view;
	}

	/**
	 * Returns one row when guoup is null and a vertical LinearLayout of rows when guoup has
	 * entries. It returns null when guoup is non-null but empty, so callers must be ready for
	 * null.
	 */
	public View handleType3(final ComplexListFragment fragment,
			LayoutInflater inflater, ImageLoader imgLoad, final ComplexModel model) {
		View type3View = null;
		if (null == model.guoup) {
			type3View = getType3SingleView(fragment, inflater, imgLoad, model);
		} else {
			if (model.guoup.size() > 0) {
				LinearLayout layout = new LinearLayout(fragment.getActivity());
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.addView(getType3SingleView(fragment, inflater, imgLoad,
						model));
				// A 1 px full-width separator goes before each group entry, so n entries give 2n +
				// 1 children: the head row, then one separator and row pair per entry.
				for (ComplexModel m : model.guoup) {
					ImageView line = new ImageView(fragment.getActivity());
					line.setBackgroundResource(R.drawable.list_separator);
					layout.addView(line, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 1));
					layout.addView(getType3SingleView(fragment, inflater,
							imgLoad, m));
				}
				type3View = layout;
			}
		}
		return type3View;
	}

	/**
	 * Four-image grid. Item 1 shows the model itself, and items 2 to 4 show up to three group
	 * entries in list order. All four images get the caller's perImageHeight.
	 */
	public View handleType4(final ComplexListFragment fragment,
			LayoutInflater inflater, ImageLoader imgLoad,
			final ComplexModel model, int perImageHeight) {
		View view = inflater.inflate(
				R.layout.mbox_t_complex_type_4_include_for_style_default, null);
		if (model.styleType == 1) {

		} else if (model.styleType == 2) {

		}
		ImageView item_1 = (ImageView) view.findViewById(R.id.type_4_item_1);
		ImageView item_2 = (ImageView) view.findViewById(R.id.type_4_item_2);
		ImageView item_3 = (ImageView) view.findViewById(R.id.type_4_item_3);
		ImageView item_4 = (ImageView) view.findViewById(R.id.type_4_item_4);

		// With fewer than two group entries, the view with id h_layout_2 is set GONE, so it takes
		// no space.
		if (null == model.guoup || model.guoup.size() < 2) {
			view.findViewById(R.id.h_layout_2).setVisibility(View.GONE);
		}

		item_1.getLayoutParams().height = perImageHeight;
		item_2.getLayoutParams().height = perImageHeight;
		item_3.getLayoutParams().height = perImageHeight;
		item_4.getLayoutParams().height = perImageHeight;
		item_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = SwitchUtil.selectComplexItemPage(
						fragment.getActivity(), model, fragment.tab,
						fragment.moduleId);
				if (null != intent) {
					fragment.getActivity().startActivity(intent);
				}
			}
		});
		if (model.styleType == 3) {
			imgLoad.DisplayImageRound(model.img, item_1);
		} else {
			imgLoad.DisplayImage(model.img, item_1);
		}
		// Unused slots are set INVISIBLE, so they keep their space and item 1 stays in place.
		// There are branches only for 0 to 3 entries. A longer list matches none of them, so items
		// 2 to 4 stay visible with no image or click listener set here.
		if (null != model.guoup) {
			int guoupSize = model.guoup.size();
			if (guoupSize == 0) {
				item_2.setVisibility(View.INVISIBLE);
				item_3.setVisibility(View.INVISIBLE);
				item_4.setVisibility(View.INVISIBLE);
			} else if (guoupSize == 1) {
				if (model.styleType == 3) {
					imgLoad.DisplayImageRound(model.guoup.get(0).img, item_2);
				} else {
					imgLoad.DisplayImage(model.guoup.get(0).img, item_2);
				}
				item_3.setVisibility(View.INVISIBLE);
				item_4.setVisibility(View.INVISIBLE);
				// The listener calls model.guoup.get(0) when the click happens, not when the view
				// is built, so it sees whatever the list holds at that moment.
				item_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(0),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
			} else if (guoupSize == 2) {
				if (model.styleType == 3) {
					imgLoad.DisplayImageRound(model.guoup.get(0).img, item_2);
					imgLoad.DisplayImageRound(model.guoup.get(1).img, item_3);
				} else {
					imgLoad.DisplayImage(model.guoup.get(0).img, item_2);
					imgLoad.DisplayImage(model.guoup.get(1).img, item_3);
				}
				item_4.setVisibility(View.INVISIBLE);
				item_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(0),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
				item_3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(1),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
			} else if (guoupSize == 3) {
				if (model.styleType == 3) {
					imgLoad.DisplayImageRound(model.guoup.get(0).img, item_2);
					imgLoad.DisplayImageRound(model.guoup.get(1).img, item_3);
					imgLoad.DisplayImageRound(model.guoup.get(2).img, item_4);
				} else {
					imgLoad.DisplayImage(model.guoup.get(0).img, item_2);
					imgLoad.DisplayImage(model.guoup.get(1).img, item_3);
					imgLoad.DisplayImage(model.guoup.get(2).img, item_4);
				}
				item_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(0),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
				item_3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(1),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
				item_4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(2),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
			}
		} else {
			item_2.setVisibility(View.INVISIBLE);
			item_3.setVisibility(View.INVISIBLE);
			item_4.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * Two-image row. Item 1 is the model, and item 2 is the single group entry, shown only when
	 * guoup holds exactly one entry.
	 */
	public View handleType5(final ComplexListFragment fragment,
			LayoutInflater inflater, ImageLoader imgLoad,
			final ComplexModel model) {
		View type_5_view = null;
		// Uses the static MBoxApplication.screenWidth rather than a parameter. With 720 the side
		// is (720 - 200) / 2 = 260 px by integer division, and it serves as both the image height
		// and the caption width.
		int item_width = (MBoxApplication.screenWidth - 200) / 2;
		// Here styleType 2 picks the default layout, and every other value, including 1 and 3,
		// picks the round layout.
		if (model.styleType == 2) {
			type_5_view = inflater.inflate(
					R.layout.mbox_t_complex_type_5_include_for_style_default,
					null);
		} else {
			type_5_view = inflater.inflate(
					R.layout.mbox_t_complex_type_5_include_for_style_round,
					null);
		}
		ImageView item_1 = (ImageView) type_5_view
				.findViewById(R.id.type_5_item_1);
		item_1.getLayoutParams().height = item_width;
		ImageView item_2 = (ImageView) type_5_view
				.findViewById(R.id.type_5_item_2);
		item_2.getLayoutParams().height = item_width;

		TextView item_1_text = (TextView) type_5_view
				.findViewById(R.id.type_5_item_1_text);
		item_1_text.getLayoutParams().width = item_width;
		TextView item_2_text = (TextView) type_5_view
				.findViewById(R.id.type_5_item_2_text);
		item_2_text.getLayoutParams().width = item_width;

		item_1_text.setText(model.name);

		if (model.styleType == 3) {
			imgLoad.DisplayImageRound(model.img, item_1);
		} else {
			imgLoad.DisplayImage(model.img, item_1);
		}

		item_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = SwitchUtil.selectComplexItemPage(
						fragment.getActivity(), model, fragment.tab,
						fragment.moduleId);
				if (null != intent) {
					fragment.getActivity().startActivity(intent);
				}
			}
		});
		// Any other count (null, empty, or two or more) hides the second image, its caption and
		// its container. All three are set INVISIBLE, so the row keeps its width.
		if (model.guoup != null && model.guoup.size() == 1) {
			item_2_text.setText(model.guoup.get(0).name);
			if (model.styleType == 3) {
				imgLoad.DisplayImageRound(model.guoup.get(0).img, item_2);
			} else {
				imgLoad.DisplayImage(model.guoup.get(0).img, item_2);
			}
			item_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = SwitchUtil.selectComplexItemPage(
							fragment.getActivity(), model.guoup.get(0),
							fragment.tab, fragment.moduleId);
					if (null != intent) {
						fragment.getActivity().startActivity(intent);
					}
				}
			});
		} else {
			item_2.setVisibility(View.INVISIBLE);
			item_2_text.setVisibility(View.INVISIBLE);
			View item_2_layout = type_5_view
					.findViewById(R.id.type_5_item_2_layout);
			item_2_layout.setVisibility(View.INVISIBLE);
		}
		return type_5_view;
	}

	/**
	 * Banner image with the model's name in the view_pager_index text. The image always loads
	 * plain whatever the styleType, and no click listener is attached.
	 */
	public View handleType6(final ComplexListFragment fragment,
			LayoutInflater inflater, ImageLoader imgLoad,
			final ComplexModel model, int screenWidth) {
		View type_6_view = inflater.inflate(
				R.layout.mbox_t_complex_type_6_include_for_style_default, null);
		ImageView type_6 = (ImageView) type_6_view
				.findViewById(R.id.type_6_image);
		TextView index_text = (TextView) type_6_view
				.findViewById(R.id.view_pager_index);
		// Uses a width-to-height ratio of 2.5: a width of 720 px gives a height of 288 px.
		type_6.getLayoutParams().height = (int) (screenWidth / 2.5f);
		imgLoad.DisplayImage(model.img, type_6);
		index_text.setText(model.name);
		return type_6_view;
	}

	/**
	 * Same shape as handleType3, except that an empty list is treated like null, so this method
	 * always returns a view.
	 */
	public View handleType7(final ComplexListFragment fragment,
			LayoutInflater inflater, final ComplexModel model) {
		View type_7_view = null;
		if (null == model.guoup || model.guoup.size() == 0) {
			type_7_view = getType7SingleView(fragment, inflater, model);
		} else {
			LinearLayout layout = new LinearLayout(fragment.getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(getType7SingleView(fragment, inflater, model));
			for (ComplexModel m : model.guoup) {
				ImageView line = new ImageView(fragment.getActivity());
				line.setBackgroundResource(R.drawable.list_separator);
				// Separators here are inset 10 px on each side, unlike the full-width separators
				// in type 3.
				LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				itemLp.setMargins(10, 0, 10, 0);
				layout.addView(line, itemLp);
				layout.addView(getType7SingleView(fragment, inflater, m));
			}
			type_7_view = layout;
		}
		return type_7_view;
	}

	/**
	 * Builds a pager from the model followed by its group entries, with a caption and a progress
	 * bar that PageViewProgressListener receives together with the same list.
	 */
	public View handleType8(final ComplexListFragment fragment,
			LayoutInflater inflater, final ComplexModel model, int screenWidth,
			float viewPagerScale) {
		View type_8_view_group = inflater.inflate(
				R.layout.mbox_t_complex_type_8_include_for_style_default, null);
		final ViewPager viewPager = (ViewPager) type_8_view_group
				.findViewById(R.id.type_8);
		final TextView type_8_summary = (TextView) type_8_view_group
				.findViewById(R.id.tip_text);
		viewPager.setClipChildren(false);
		// The caption starts with the model's own name, which matches the first item in the list.
		type_8_summary.setText(model.name);
		// The height is the width divided by the caller's ratio: 720 with viewPagerScale 2.0 gives
		// 360 px.
		viewPager.getLayoutParams().height = (int) (screenWidth / viewPagerScale);
		final ArrayList<ComplexModel> type8s = new ArrayList<ComplexModel>();
		// 第一个即为其本身
		type8s.add(model);
		// type8s always holds at least the model, so its size is never zero. The modulo and the
		// division further down therefore never divide by zero.
		if (model.guoup != null) {
			type8s.addAll(model.guoup);
		}
		// The limit equals the item count, so the pager keeps every page created while it is off
		// screen.
		viewPager.setOffscreenPageLimit(type8s.size());
		viewPager.setAdapter(new ComplexType8Adapter(fragment, type8s));
		// The start position is a large multiple of the item count. With 4 items it is 400, and
		// 400 % 4 = 0, so under the modulo in the click handler it maps to the model itself.
		viewPager.setCurrentItem(type8s.size() * 100);

		// Taps are detected through this touch listener rather than setOnClickListener. The value
		// 3 is passed to its constructor as given.
		final ViewPagerOnTouchListener viewPagerOnTouchListener = new ViewPagerOnTouchListener(
				3);
		viewPagerOnTouchListener
				.setListener(new ItemClickListener() {

					@Override
					public void itemClick() {
						// Maps the pager position back to a list index. For example, position 402
						// with 4 items gives index 2, the second group entry.
						int index = viewPager.getCurrentItem() % type8s.size();
						if (index >= 0 && index < type8s.size()) {
							ComplexModel model = type8s.get(index);
							Intent intent = SwitchUtil.selectComplexItemPage(
									fragment.getActivity(), model, fragment.tab,
									fragment.moduleId);
							if (null != intent) {
								fragment.getActivity().startActivity(intent);
							}
						}
					}
				});
		viewPager.setOnTouchListener(viewPagerOnTouchListener);
		final ProgressBar viewpager_progress = (ProgressBar) type_8_view_group
				.findViewById(R.id.viewpager_progress);
		// Clears ProgressBar's private mOnlyIndeterminate field by reflection before calling
		// setIndeterminate(false). While that flag is set the framework keeps the bar
		// indeterminate, so these two calls must stay in this order.
		BeanUtils.setFieldValue(viewpager_progress, "mOnlyIndeterminate", false);
		viewpager_progress.setIndeterminate(false);
		viewpager_progress.getLayoutParams().width = screenWidth;
		// Converts 3 dp to pixels using the stored density: a density of 2.0 gives 6 px.
		viewpager_progress.getLayoutParams().height = (int) (MBoxApplication.density * 3);
		viewpager_progress.setMax(1000);
		// The initial progress shows the first of N equal parts: a max of 1000 with 4 items gives
		// 250.
		viewpager_progress.setProgress(viewpager_progress.getMax()
				/ type8s.size());
		viewPager
				.setOnPageChangeListener(new PageViewProgressListener(
						viewpager_progress, type_8_summary, type8s));
		return type_8_view_group;
	}

	/**
	 * Grid like handleType4, but each cell is a container holding an image and a caption. The
	 * caller supplies the cell width and the image height, and images always load plain whatever
	 * the styleType.
	 */
	public View handleType9(final ComplexListFragment fragment,
			LayoutInflater inflater, ImageLoader imgLoad,
			final ComplexModel model, int width, int height) {
		View view = inflater.inflate(
				R.layout.mbox_t_complex_type_9_include_for_style_default, null);

		if (model.styleType == 1) {

		} else if (model.styleType == 2) {

		}

		// With fewer than two group entries, t_9_h_layout_2 is set GONE, so it takes no space.
		if (null == model.guoup || model.guoup.size() < 2) {
			view.findViewById(R.id.t_9_h_layout_2).setVisibility(View.GONE);
		}

		LinearLayout item_layout_1 = (LinearLayout) view
				.findViewById(R.id.type_9_item_1);
		LinearLayout item_layout_2 = (LinearLayout) view
				.findViewById(R.id.type_9_item_2);
		LinearLayout item_layout_3 = (LinearLayout) view
				.findViewById(R.id.type_9_item_3);
		LinearLayout item_layout_4 = (LinearLayout) view
				.findViewById(R.id.type_9_item_4);

		item_layout_1.getLayoutParams().width = width;
		item_layout_2.getLayoutParams().width = width;
		item_layout_3.getLayoutParams().width = width;
		item_layout_4.getLayoutParams().width = width;

		// The image ids are type_4_item_*, and each one is looked up inside its own cell
		// container, so each lookup finds that cell's image.
		ImageView item_1 = (ImageView) item_layout_1
				.findViewById(R.id.type_4_item_1);
		ImageView item_2 = (ImageView) item_layout_2
				.findViewById(R.id.type_4_item_2);
		ImageView item_3 = (ImageView) item_layout_3
				.findViewById(R.id.type_4_item_3);
		ImageView item_4 = (ImageView) item_layout_4
				.findViewById(R.id.type_4_item_4);

		item_1.getLayoutParams().height = height;
		item_2.getLayoutParams().height = height;
		item_3.getLayoutParams().height = height;
		item_4.getLayoutParams().height = height;

		TextView item_1_text = (TextView) item_layout_1
				.findViewById(R.id.item_1_text);
		TextView item_2_text = (TextView) item_layout_2
				.findViewById(R.id.item_2_text);
		TextView item_3_text = (TextView) item_layout_3
				.findViewById(R.id.item_3_text);
		TextView item_4_text = (TextView) item_layout_4
				.findViewById(R.id.item_4_text);

		// Clicks are set on the containers, so both the image and the caption respond.
		item_layout_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = SwitchUtil.selectComplexItemPage(
						fragment.getActivity(), model, fragment.tab,
						fragment.moduleId);
				if (null != intent) {
					fragment.getActivity().startActivity(intent);
				}
			}
		});
		imgLoad.DisplayImage(model.img, item_1);
		item_1_text.setText(model.name);
		// Hides whole containers so the image and caption disappear together. With two entries,
		// cell 4 is set GONE and gives up its space, while empty cells in the other cases are set
		// INVISIBLE. A list of more than three entries matches no branch.
		if (null != model.guoup) {
			int guoupSize = model.guoup.size();
			if (guoupSize == 0) {
				item_layout_2.setVisibility(View.INVISIBLE);
				item_layout_3.setVisibility(View.INVISIBLE);
				item_layout_4.setVisibility(View.INVISIBLE);
			} else if (guoupSize == 1) {
				imgLoad.DisplayImage(model.guoup.get(0).img, item_2);
				item_2_text.setText(model.guoup.get(0).name);
				item_layout_3.setVisibility(View.INVISIBLE);
				item_layout_4.setVisibility(View.INVISIBLE);
				item_layout_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(0),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
			} else if (guoupSize == 2) {
				imgLoad.DisplayImage(model.guoup.get(0).img, item_2);
				item_2_text.setText(model.guoup.get(0).name);
				imgLoad.DisplayImage(model.guoup.get(1).img, item_3);
				item_3_text.setText(model.guoup.get(1).name);
				item_layout_4.setVisibility(View.GONE);
				item_layout_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(0),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
				item_layout_3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(1),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
			} else if (guoupSize == 3) {
				imgLoad.DisplayImage(model.guoup.get(0).img, item_2);
				item_2_text.setText(model.guoup.get(0).name);
				imgLoad.DisplayImage(model.guoup.get(1).img, item_3);
				item_3_text.setText(model.guoup.get(1).name);
				imgLoad.DisplayImage(model.guoup.get(2).img, item_4);
				item_4_text.setText(model.guoup.get(2).name);
				item_layout_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(0),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
				item_layout_3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(1),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
				item_layout_4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SwitchUtil.selectComplexItemPage(
								fragment.getActivity(), model.guoup.get(2),
								fragment.tab, fragment.moduleId);
						if (null != intent) {
							fragment.getActivity().startActivity(intent);
						}
					}
				});
			}
		} else {
			item_layout_2.setVisibility(View.INVISIBLE);
			item_layout_3.setVisibility(View.INVISIBLE);
			item_layout_4.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
