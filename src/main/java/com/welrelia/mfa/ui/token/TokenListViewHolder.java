/*
 * Holds the views of one token row and fills them. The constructor looks up the text views and the
 * timer, wires the tap-to-copy group to copy the shown code and show a snackbar, then applies
 * fonts. setToken later writes the masked code, title and email, and restarts the timer.
 */
package com.welrelia.mfa.ui.token;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.mfa.R;
import com.welrelia.mfa.extensions.GroupExtensions;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.ui.utils.MFAUIEffect;
import com.welrelia.mfa.ui.utils.MFAUIStyler;
import com.google.android.material.snackbar.Snackbar;

public class TokenListViewHolder extends RecyclerView.ViewHolder {

	private final TextView token;
	private final TextView issuer;
	private final TextView userMail;
	private final TimerView timerView;

	public TokenListViewHolder(View view, Context context) {
		super(view);

		token = view.findViewById(R.id.token_text);
		issuer = view.findViewById(R.id.token_issuer);
		userMail = view.findViewById(R.id.user_mail);
		timerView = view.findViewById(R.id.tokenTimerView);

		Group tapToCopyGroup = view.findViewById(R.id.tapToCopyGroup);
		// One listener is passed to GroupExtensions.setAllOnClickListener for the whole group.
		GroupExtensions.setAllOnClickListener(tapToCopyGroup, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

				// If no clipboard service is returned, the tap does nothing and no snackbar
				// appears.
				if (clipboard == null) {
					return;
				}

				// This copies the displayed text, which includes the mask dash, for example
				// "123-456".
				clipboard.setPrimaryClip(ClipData.newPlainText("token", token.getText()));

				Snackbar snackbar = Snackbar.make(view, context.getString(R.string.token_copied), Snackbar.LENGTH_LONG);
				snackbar.show();
			}
		});

		setupFonts(view);
	}

	private void setupFonts(View view) {
		Context context = view.getContext();

		MFAUIStyler styler = MFAUIStyler.getInstance();

		styler.setDefaultFonts(context, issuer, userMail);

		styler.setNarrowFonts(context, token);
	}

	public void setToken(TokenVO tokenVO, String currentToken, Number timeLeft, Number tokenValidity) {
		//Apply mask to token
		token.setText(applyMask(currentToken));
		issuer.setText(tokenVO.getTitle());
		userMail.setText(tokenVO.getEmail());

		// The timer takes the validity as a float and the time left as an int.
		timerView.start(tokenValidity.floatValue(), timeLeft.intValue());

		// The fade-out runs only when exactly 1 is left; any other value leaves the views as they
		// are.
		if (timeLeft.intValue() == 1) {

			MFAUIEffect effects = MFAUIEffect.getInstance();

			effects.fadeOut(timerView, token);
		}
	}

	/**
	 * Splits at length / 2 and joins the halves with a dash: "123456" gives "123-456", odd "12345"
	 * has mid 2 and gives "12-345", and an empty string gives "-".
	 */
	private String applyMask(String rawToken) {
		int tokenLength = rawToken.length();

		int mid = tokenLength / 2;

		String firstPart = rawToken.substring(0, mid);
		String secondPart = rawToken.substring(mid);
		return firstPart + "-" + secondPart;
	}
}
