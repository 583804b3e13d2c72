/*
 * Supplies token rows to a RecyclerView from the list the main presenter returns when the adapter
 * is built. Each row inflates the token_item layout into a TokenListViewHolder, and binding hands
 * that holder to the ScreenToken at the same position, which fills it.
 */
package com.welrelia.mfa.ui.token;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.mfa.R;
import com.welrelia.mfa.model.ScreenToken;
import com.welrelia.mfa.presenter.PresenterFactory;

import java.util.List;

public class TokenListAdapter extends RecyclerView.Adapter<TokenListViewHolder> {

	private final List<ScreenToken> screenTokens;

	public TokenListAdapter() {
		// The returned list is kept as is, so getItemCount reads its current size on every call.
		this.screenTokens = PresenterFactory.getInstance().getMainPresenter().getTokens();
	}

	@Override
	public TokenListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.token_item, parent, false);

		return new TokenListViewHolder(view, parent.getContext());
	}

	@Override
	public void onBindViewHolder(TokenListViewHolder holder, int position) {
		// The adapter sets no text itself; the token writes its data into the holder.
		screenTokens.get(position).setView(holder);
	}

	@Override
	public int getItemCount() {
		return screenTokens.size();
	}
}
