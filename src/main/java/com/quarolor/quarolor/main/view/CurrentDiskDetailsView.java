package com.quarolor.quarolor.main.view;

import com.quarolor.quarolor.aboutme.view.BaseView;

/**
 * 当前硬盘的详情页面的view
 */
public interface CurrentDiskDetailsView extends BaseView {
}
