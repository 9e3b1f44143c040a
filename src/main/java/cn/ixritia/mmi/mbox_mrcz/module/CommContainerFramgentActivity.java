/*
 * Hosts one page in R.id.fragment_content, chosen from the launching Intent: a type extra of -1
 * (or none) picks an account page by from, a TabModel TYPE_ code opens a detail page, and 0 opens
 * a module list chosen by sub_type. Extras are copied into a new arguments Bundle under the keys
 * each page reads. switchFragment later replaces the page with another account page, and only for
 * intents without a type.
 */
package cn.ixritia.mmi.mbox_mrcz.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import cn.ixritia.mmi.mbox_mrcz.R;
import cn.ixritia.mmi.mbox_mrcz.model.ImgSetModel;
import cn.ixritia.mmi.mbox_mrcz.model.ProductInfo;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.about.AboutFragment;
import cn.ixritia.mmi.mbox_mrcz.module.center.FindPasswordPage;
import cn.ixritia.mmi.mbox_mrcz.module.center.LoginPage;
import cn.ixritia.mmi.mbox_mrcz.module.center.PersonalInfo;
import cn.ixritia.mmi.mbox_mrcz.module.center.RegistPage;
import cn.ixritia.mmi.mbox_mrcz.module.center.order.OrderListPage;
import cn.ixritia.mmi.mbox_mrcz.module.complex.ComplexListFragment;
import cn.ixritia.mmi.mbox_mrcz.module.custom.CustomDetialActivity;
import cn.ixritia.mmi.mbox_mrcz.module.custom.CustomListFragment;
import cn.ixritia.mmi.mbox_mrcz.module.imgset.Detail;
import cn.ixritia.mmi.mbox_mrcz.module.imgset.ImgSetGalleryFragment;
import cn.ixritia.mmi.mbox_mrcz.module.link.LinkListFragment;
import cn.ixritia.mmi.mbox_mrcz.module.product.ProductInfoActivity;
import cn.ixritia.mmi.mbox_mrcz.module.product.ProductListFragment;
import cn.ixritia.mmi.mbox_mrcz.module.rss.RssDetailActivity;
import cn.ixritia.mmi.mbox_mrcz.module.rss.RssFragment;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.DefaultMainContentFragment;
import cn.ixritia.mmi.mbox_mrcz.util.ToastUtil;

/**
 * 通用的FrangmentAcitiv
 */
public class CommContainerFramgentActivity extends FragmentActivity{

	/**
	 * Set in onCreate before setTabSelection runs, and used only to add the first page.
	 */
	private FragmentManager fragmentManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView; requesting a window feature afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mbox_detial_main_layout);
		fragmentManager = getSupportFragmentManager();
		// 第一次启动时选中第0个tab；重建时页面已由fragmentManager恢复
		if (savedInstanceState == null) {
			// The index argument is ignored; the page comes only from the Intent.
			setTabSelection(0);
		}
	}
	
	/**
	 * 根据启动意图添加对应的fragment。
	 *
	 * @param index
	 *            未使用
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = getFragment();
		// fragment is null for TYPE_LINK and for type -1 with a from outside 0 to 4; then nothing
		// is added and the container stays empty.
		if (fragment != null) {
			transaction.add(R.id.fragment_content, fragment);
			transaction.commit();
		}
	}
	
	/**
	 * 获取启动该界面对应的页面实体。
	 */
	private Fragment getFragment() {
		Intent intent = getIntent();
		// A missing type reads as -1, the account-page branch; an unknown code falls to default
		// and shows DefaultMainContentFragment.
		int type = intent.getIntExtra("type", -1);
		Fragment fragment = null;
		Bundle data = new Bundle();
		switch (type) {
		case -1:
			// A missing from reads as 0, so a bare intent opens RegistPage.
			switch (intent.getIntExtra("from", 0)) {
			case 0:
				fragment = new RegistPage();
				break;
			case 1:
				fragment = new LoginPage();
				break;
			case 2://找回密码
				fragment = new FindPasswordPage();
				break;
			case 3://个人中心
				fragment = new PersonalInfo();
				break;
			case 4://订单列表
				fragment = new OrderListPage();
				break;
			default:
				break;
			}
			break;
		case TabModel.TYPE_RSS:// rss
			String rssUrl = intent.getStringExtra("rssUrl");
			fragment = new RssDetailActivity();
			data.putString("rssUrl", rssUrl);
			break;
		case TabModel.TYPE_IMAGE_SET:// 多图欣赏
			// The parent set travels as a Parcelable; its id is passed separately as imgset_id,
			// defaulting to 0.
			ImgSetModel imgSetPar = intent.getParcelableExtra("imgset");
			int imgSetId = intent.getIntExtra("imgset_id", 0);
			String title = intent.getStringExtra("title");
			fragment = new Detail();
			data.putParcelable("parent", imgSetPar);
			data.putInt("parentId", imgSetId);
			data.putString("title", title);
			break;
		case TabModel.TYPE_LINK:// 链接
			
			break;
		case TabModel.TYPE_CUSTOM:// custom
			int customId = intent.getIntExtra("id", 0);
			int moduleId = intent.getIntExtra("module_id", 0);
			fragment = new CustomDetialActivity();
			data.putInt("id", customId);
			data.putInt("module_id", moduleId);
			// type_id defaults to -1 when the caller did not supply it, unlike id and module_id,
			// which default to 0.
			data.putInt("type_id", intent.getIntExtra("type_id", -1));
			break;
		case TabModel.TYPE_PRODUCT:// product
			ProductInfo productInfo = intent.getParcelableExtra("product_info");
			fragment = new ProductInfoActivity();
			data.putParcelable("productInfo", productInfo);
			break;
		// Module entry: sub_type reuses the TabModel codes, e.g. sub_type 7 (TYPE_COMPOENT) with
		// module_id 12 opens ComplexListFragment with module_id 12 and title_str as its title.
		case 0:// 组件
			int module_id = intent.getIntExtra("module_id", 0);
			int sub_type = intent.getIntExtra("sub_type", 0);
			String title_str = intent.getStringExtra("title_str");
			String url = intent.getStringExtra("url");
			int refId = intent.getIntExtra("refId", -1);
			switch (sub_type) {
			case TabModel.TYPE_ABOUT:// 关于
				fragment = new AboutFragment();
				data.putString("title", title_str);
				break;
			case TabModel.TYPE_RSS:// 订阅
				fragment = new RssFragment();
				data.putString("url", url);
				data.putString("title", title_str);
				data.putInt("refId", refId);
				break;
			case TabModel.TYPE_IMAGE_SET:// 多图
				fragment = new ImgSetGalleryFragment();
				data.putInt("module_id", module_id);
				data.putString("title", title_str);
				// Only this path sets isFromComplex, so the gallery can tell it was opened through
				// a type 0 intent.
				data.putBoolean("isFromComplex", true);
				break;
			case TabModel.TYPE_LINK:// 链接
				fragment = new LinkListFragment();
				data.putInt("module_id", module_id);
				data.putString("title", title_str);
				break;
			case TabModel.TYPE_CUSTOM:// 相信
				fragment = new CustomListFragment();
				data.putInt("module_id", module_id);
				data.putString("title", title_str);
				break;
			case TabModel.TYPE_PRODUCT:// product
				fragment = new ProductListFragment();
				data.putInt("module_id", module_id);
				data.putString("title", title_str);
				break;
			case TabModel.TYPE_COMPOENT:// 组件
				fragment = new ComplexListFragment();
				data.putInt("module_id", module_id);
				data.putString("title", title_str);
				break;
			// An unknown or missing sub_type, including 0, falls back to
			// DefaultMainContentFragment with an empty bundle.
			default:
				fragment = new DefaultMainContentFragment();
				break;
			}			
			break;
		default:
			fragment = new DefaultMainContentFragment();
			break;
		}
		if (fragment != null) {
			// Every page gets a Bundle, even an empty one, so getArguments never returns null in
			// it.
			fragment.setArguments(data);
		}
		return fragment;
	}
	
	/**
	 * Replaces the current page with an account page chosen by from; any intent carrying a type
	 * only shows a toast and leaves the page unchanged.
	 */
	public void switchFragment(Intent intent) {
		int type = intent.getIntExtra("type", -1);
		if (type != -1) {
			// 其他不明type：
			ToastUtil.showToast(this, "what you want to do?");
		} else {
			Fragment fragment = null;
			switch (intent.getIntExtra("from", 0)) {
			case 0:
				fragment = new RegistPage();
				break;
			case 1:
				fragment = new LoginPage();
				break;
			case 2://找回密码
				fragment = new FindPasswordPage();
				break;
			case 3://个人信息
				fragment = new PersonalInfo();
				break;
			case 4://订单列表
				fragment = new OrderListPage();
				break;
			default:
				// Unlike getFragment, an unknown from gives DefaultMainContentFragment, so
				// fragment is never null below.
				fragment = new DefaultMainContentFragment();
				break;
			}
			// As in getFragment, the page gets a bundle: DefaultMainContentFragment reads getArguments.
			fragment.setArguments(new Bundle());
			// replace removes the pages already in fragment_content, and with no back stack entry
			// the back button does not return to the previous account page.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commit();
		}
	}
	
}
