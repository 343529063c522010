package com.talrelia.vist.ad;

import android.view.View;

import com.app.config.AdConfig;

public interface AdSceneListener {

	String KEY_SCENE = StringCipher.decrypt("");
	String KEY_PARAMS = StringCipher.decrypt("");
	/**
	 * 某个场景曝光时触发
	 * 
	 * @param view
	 *            根view
	 */
	void onSceneImp(String scene, View view);

	/**
	 * 获取一条广告信息
	 * 
	 * @param scene
	 *            场景
	 */
	AdConfig getAdParams(String scene);

	interface WidthLimitable {
		/**
		 * 根据maxWidth，决定根个view放多少东西。
		 */
		void setMaxWidth(int maxWidth);
	}

	interface AnimatableView {
		/**
		 * 开始动画
		 */
		void begin();

		/**
		 * 结束动画
		 */
		void end();

		/**
		 * 根view透明度调为1
		 */
		void updateTransparent();

		/**
		 * 根view透明度调回初始值
		 */
		void setBg();
	}
}
