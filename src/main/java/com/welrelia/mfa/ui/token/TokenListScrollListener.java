/*
 * Reports which token the user has scrolled to. When scrolling stops, it asks the view for its
 * visible item index and passes that index to the presenter as the current selection.
 */
package com.welrelia.mfa.ui.token;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.mfa.presenter.MainPresenter;
import com.welrelia.mfa.view.MainView;

public class TokenListScrollListener extends RecyclerView.OnScrollListener {

	private final MainView activity;
	private final MainPresenter presenter;


	public TokenListScrollListener(MainView activity, MainPresenter presenter) {
		this.activity = activity;
		this.presenter = presenter;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// Only the idle state counts, so dragging and settling never change the selection
		// mid-scroll.
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			int visibleItemIndex = activity.getVisibleItemIndex();
			presenter.setCurrentSelectedItemIndex(visibleItemIndex);
		}
	}
}
