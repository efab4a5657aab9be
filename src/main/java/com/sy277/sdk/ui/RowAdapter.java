/*
 * Feeds an expandable FAQ list in which each row shows a title and its answer, taken from two
 * parallel arrays at the same position, and swaps an arrow image when the row expands or
 * collapses. Row views are recycled through a ViewHolder stored as the view tag. The row count
 * comes from titles, so contents must be at least as long.
 */
package com.sy277.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy277.sdk.ui.expand.ExpandableLayoutItem;
import com.sy277.sdk.ui.expand.OnExpandListener;
import com.sy277.sdk.utils.MResource;

public class RowAdapter extends BaseAdapter {


	/**
	 * Instance-level arrays, so changes made by a constructor affect only this adapter.
	 */
	private String[] titles = {"如何联系客服妹纸？"
			, "忘记账号怎么办？"
			, "忘记密码怎么办？"
			, "什么是账号登录保护？",
			"网络加载异常，可能出现的原因？"
	};

	private String[] contents = {
			"客服-小安：100000001\n官方玩家群：100000002\n客服电话：000-00000000",
			"【充值过】提供任意一笔充值订单号给客服为您查询，快速查找到\n【未充值过】提供｛游戏、区服、帐号、角色名｝信息到客服查询，需要一定时间",
			"【绑定手机】通过验证绑定手机号修改找回\n【未绑手机】联系客服申诉找回",
			"长时间未有登录操作的帐号，将进入帐号保护期，此期间无法登录，联系客服解除保护即可",
			"(1)网络信号波动导致加载异常，可点击加载图片重新加载\n(2)网络联机异常，请断开网络重新连接/切换4g或wifi网络后再登录游戏\n(3)重启手机/重启路由/重启猫，再重新登录游戏进行加载\n(4)以上尝试还不行？联系客服为您处理"
	};

	private boolean isShowDetail = false;

	private Context mContext;

	public RowAdapter(Context context) {
		mContext = context;
	}

	public RowAdapter(Context context, String kefuInfo) {
		mContext = context;
		// Replaces only the first answer, and only when the given text is non-empty.
		if (!TextUtils.isEmpty(kefuInfo)) contents[0] = kefuInfo;
	}

	/**
	 * The arrays are stored as given, so they must pair up position by position.
	 */
	public RowAdapter(Context context, String[] titles, String[] contents) {
		mContext = context;
		this.titles = titles;
		this.contents = contents;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows read the arrays directly, so no item object or stable id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle; otherwise the holder saved
		// as its tag supplies the child views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					MResource.getResourceId(mContext, "layout",
							"yqsdk_item_message_row"), null);
			holder.tv_title = convertView.findViewById(MResource
					.getResourceId(mContext, "id", "tv_title"));
			holder.tv_content = convertView.findViewById(MResource
					.getResourceId(mContext, "id", "tv_content"));
			holder.iv_arrow = convertView.findViewById(MResource
					.getResourceId(mContext, "id", "iv_arrow"));
			holder.row = convertView
					.findViewById(MResource.getResourceId(mContext, "id", "row"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(titles[position]);
		holder.tv_content.setText(contents[position]);

		// Set again on every bind so that a recycled row updates the arrow of its current holder.
		holder.row.setOnExpandListener(new OnExpandListener() {
			@Override
			public void onExpand(boolean isExpand) {
				if (isExpand) {
					holder.iv_arrow.setImageResource(MResource
							.getResourceId(mContext, "drawable",
									"yqsdk_sdk_up"));
				} else {
					holder.iv_arrow.setImageResource(MResource
							.getResourceId(mContext, "drawable",
									"yqsdk_sdk_down"));
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {

		public TextView tv_title;// 问题
		public TextView tv_content;// 回复
		public ImageView iv_arrow; // 指示箭头
		public ExpandableLayoutItem row; // 整条条目

	}

}
