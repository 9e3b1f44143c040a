/*
 * Maps configuration values and list items to the screens that show them. categaryFragment picks a
 * fragment class by column type and attaches the column as its argument. initMainActivity picks
 * the main activity class from the template number in the app configuration. categaryIntent and
 * selectComplexItemPage build Intents for the shared container activity, with extras that depend
 * on the item type. showLeftClick, initMainActivity and the rss case read configModel from the
 * AppContent singleton, so it must be set before they run.
 */
package cn.ixritia.mmi.mbox_mrcz.templete;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.ixritia.mmi.mbox_mrcz.app.AppContent;
import cn.ixritia.mmi.mbox_mrcz.model.ComplexModel;
import cn.ixritia.mmi.mbox_mrcz.model.TabModel;
import cn.ixritia.mmi.mbox_mrcz.module.BaseFragment;
import cn.ixritia.mmi.mbox_mrcz.module.CommContainerFramgentActivity;
import cn.ixritia.mmi.mbox_mrcz.module.about.AboutFragment;
import cn.ixritia.mmi.mbox_mrcz.module.complex.ComplexListFragment;
import cn.ixritia.mmi.mbox_mrcz.module.custom.CustomListFragment;
import cn.ixritia.mmi.mbox_mrcz.module.imgset.ImgSetGalleryFragment;
import cn.ixritia.mmi.mbox_mrcz.module.link.LinkListFragment;
import cn.ixritia.mmi.mbox_mrcz.module.link.MyBrowser;
import cn.ixritia.mmi.mbox_mrcz.module.product.ProductListFragment;
import cn.ixritia.mmi.mbox_mrcz.module.rss.RssFragment;
import cn.ixritia.mmi.mbox_mrcz.task.ProductInfoTask;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.DefaultMainContentFragment;
import cn.ixritia.mmi.mbox_mrcz.templete.t1.T1_Main;
import cn.ixritia.mmi.mbox_mrcz.templete.t2.T2_Main;
import cn.ixritia.mmi.mbox_mrcz.templete.t3.T3_Main;
import cn.ixritia.mmi.mbox_mrcz.templete.t4.T4_Main;

/**
 * 页面工具类
 * <p>根据加载模版，切换其它页面
 */
public class SwitchUtil {
	
	/**
	 * 加载栏目页面
	 * @param tab 栏目对象
	 * @return 页面Fragment对象
	 */
	public static BaseFragment categaryFragment(TabModel tab){
		BaseFragment fragment = null;
		switch (tab.type) {
		case TabModel.TYPE_RSS: // rss
			fragment = new RssFragment();
			break;
		case TabModel.TYPE_IMAGE_SET: // 套图
			fragment = new ImgSetGalleryFragment();
			break;
		case TabModel.TYPE_LINK: // 链接列表
			fragment = new LinkListFragment();
			break;
		case TabModel.TYPE_CUSTOM: // 自定义列表
			fragment = new CustomListFragment();
			break;
		case TabModel.TYPE_PRODUCT: // 商品
			fragment = new ProductListFragment();
			break;
		case TabModel.TYPE_COMPOENT: // 复合应用
			fragment = new ComplexListFragment();
			break;
		case TabModel.TYPE_ABOUT: // 关于
			fragment = new AboutFragment();
			break;
		default:
			// Any type not listed falls back to the default content fragment, so a fragment is
			// always returned.
			fragment = new DefaultMainContentFragment();
			break;
		}
		Bundle bundle = new Bundle();
		// Every fragment receives the whole column under the "tab" key, whichever class was
		// chosen.
		bundle.putParcelable("tab", tab);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * 根据模版ID加载主页面
	 * @return 继承Activity的类
	 */
	public static Class<?> initMainActivity() {
		Class<?> clazz;
		switch (AppContent.getInstance().configModel.voType) {
		case 1:
			clazz = T1_Main.class;
			break;
		case 2:
			clazz = T2_Main.class;
			break;
		case 3:
			clazz = T3_Main.class;
			break;
		case 4:
			clazz = T4_Main.class;
			break;
		default:
			// Template numbers outside 1 to 4 open the guide screen instead of a main page.
			clazz = DefaultGuide.class;
			break;
		}
		return clazz;
	}

	/**
	 * 以栏目方式打开tab，与复合应用的栏目项(typeId 0)走同一页面
	 * @param context 上下文对象
	 * @param tab 栏目对象
	 * @return 进入栏目页面的Intent
	 */
	public static Intent categaryIntent(Context context, TabModel tab) {
		Intent intent = new Intent(context, CommContainerFramgentActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("sub_type", tab.type);
		intent.putExtra("module_id", tab.moduleId);
		intent.putExtra("title_str", tab.name);
		intent.putExtra("url", tab.link);
		// module_id and refId both carry the column's module id, as the complex-item column case
		// fills both from refId.
		intent.putExtra("refId", tab.moduleId);
		return intent;
	}

	/**
	 * 根据复合应用项生成进入相应页面的Intent
	 * @param context 上下文对象
	 * @param item 复合应用项
	 * @param tab 父级栏目对象，为空时使用默认模块
	 * @param defaultModule 默认模块
	 * @return 相应页面，商品项返回null
	 */
	public static Intent selectComplexItemPage(Context context, ComplexModel item, TabModel tab, int defaultModule) {
		Intent intent = new Intent(context, CommContainerFramgentActivity.class);
		// "type" is set before the switch; the link case replaces the whole Intent, so that extra
		// and the container activity are dropped there.
		intent.putExtra("type", item.typeId);
		switch (item.typeId) {
		// Java forbids duplicate case labels, so none of the TabModel type constants used below
		// can equal 0.
		case 0: // 栏目
			intent.putExtra("module_id", item.refId);
			intent.putExtra("sub_type", item.refType);
			intent.putExtra("url", item.url);
			intent.putExtra("refId", item.refId);
			intent.putExtra("title_str", item.name);
			break;
		case TabModel.TYPE_RSS: // rss
			// The query is joined as plain text; url "u", config name "abc" and refId 7 give
			// "u?domain=abc&rssId=7&refType=0&voType=1&view=1".
			intent.putExtra("rssUrl", item.url + "?domain=" + AppContent.getInstance().configModel.name + "&rssId=" + item.refId + "&refType=0&voType=1&view=1");
			break;
		case TabModel.TYPE_IMAGE_SET: // 套图
			intent.putExtra("imgset_id", item.refId);
			intent.putExtra("title", item.name);
			break;
		case TabModel.TYPE_LINK: // 链接
			intent = new Intent(context, MyBrowser.class);
			intent.putExtra("link_url", item.url);
			intent.putExtra("title", item.title);
			break;
		case TabModel.TYPE_CUSTOM: // 自定义列表
			intent.putExtra("id", item.refId);
			intent.putExtra("type_id", 0);
			// Without a parent column, the caller's defaultModule becomes module_id.
			if (tab == null) {
				intent.putExtra("module_id", defaultModule);
			} else {
				intent.putExtra("module_id",tab.moduleId);
			}
			break;
		case TabModel.TYPE_PRODUCT: // 商品
			// Product items open through the asynchronous info task instead of an Intent, so
			// callers must check for null before starting an activity.
			new ProductInfoTask(context).execute(String.valueOf(item.refId));
			intent = null;
			break;
		case TabModel.TYPE_COMPOENT: // 复合应用
			intent.putExtra("rssUrl", item.url);
			break;
		}
		return intent;
	}
	
	/**
	 * 模版1和模版4中切换左侧菜单
	 */
	public static void showLeftClick(){
		switch (AppContent.getInstance().configModel.voType) {
		case 1:
			// Templates 1 and 4 both toggle the same t1_main instance; every other template number
			// is ignored.
			AppContent.getInstance().t1_main.toggle();
			break;
		case 4:
			AppContent.getInstance().t1_main.toggle();
			break;
		default:
			break;
		}
	}

}
