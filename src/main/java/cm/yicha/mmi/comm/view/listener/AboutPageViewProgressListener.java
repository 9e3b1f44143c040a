/*
 * Fills a progress bar in equal steps to show which page of a ViewPager is selected, wrapping
 * positions so that a looping pager with more pages than markers still lands on one of the size
 * markers.
 */
package cm.yicha.mmi.comm.view.listener;

import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

import cn.ixritia.mmi.mbox_mrcz.task.ProgressChangeTask;

/**
 * 下部标识变动的监听类
 * 
 */
public class AboutPageViewProgressListener implements ViewPager.OnPageChangeListener {

    private int size;// 移动标识的个数
    public ProgressBar progressBar;// 标识移动的进度条

    /**
     * 带初始化参数的构造方法
     * 
     * @param progressBar
     *            标识移动的进度条
     * @param size
     *            传入移动标识的个数
     */
    public AboutPageViewProgressListener(ProgressBar progressBar, int size) {
        this.progressBar = progressBar;
        this.size = size;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // With max 100 and size 4 the step is 25; page 5 wraps to 1 and gives (1+1)*25=50. Integer
        // division means size 3 tops out at 99. A size of 0 throws ArithmeticException.
        int process = (i % size + 1) * (progressBar.getMax() / size);
        ProgressChangeTask task = new ProgressChangeTask(progressBar, process);
        task.execute();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
