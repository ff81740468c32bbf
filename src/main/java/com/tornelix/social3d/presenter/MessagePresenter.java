/*
 * Stores a context and an attached message view; it has no behaviour beyond holding them.
 */
package com.tornelix.social3d.presenter;

import android.content.Context;

import com.tornelix.social3d.presenter.view.IMessageView;

public class MessagePresenter extends Presenter {

	private IMessageView mView;
	private Context mContext;

	public MessagePresenter(Context mContext) {
		this.mContext = mContext;
	}

	public void attachView(IMessageView view) {
		this.mView = view;
	}

}
