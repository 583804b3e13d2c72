/*
 * Runs the main token screen: `initialize` stores the activity, styles the empty-state texts and
 * gets the shared main presenter, handing it this view and local storage. It then builds a
 * horizontal paging token list and a bottom sheet with privacy and terms links, and loads stored
 * tokens. Tokens flow from storage through the presenter into the list adapter. The presenter is
 * then started on a background thread and reaches the UI again through `runAsyncOnUI`. The screen
 * switches between an empty-state background and a filled one as the token count moves between
 * zero and nonzero.
 */
package com.welrelia.mfa.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.welrelia.mfa.MFAConstants;
import com.welrelia.mfa.R;
import com.welrelia.mfa.model.ModelFactory;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.MainPresenter;
import com.welrelia.mfa.presenter.PresenterFactory;
import com.welrelia.mfa.presenter.exception.DuplicatedRowException;
import com.welrelia.mfa.ui.token.LinePagerIndicatorDecoration;
import com.welrelia.mfa.ui.token.TokenListAdapter;
import com.welrelia.mfa.ui.token.TokenListScrollListener;
import com.welrelia.mfa.ui.utils.MFANavigator;
import com.welrelia.mfa.ui.utils.MFAUIEffect;
import com.welrelia.mfa.ui.utils.MFAUIStyler;
import com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class MainViewImpl implements MainView {

    /**
     * Every view lookup goes through this activity, so it must be set before any other setup step
     * runs.
     */
    private Activity activity;
    private MainPresenter presenter;
    /**
     * Besides laying out the list, it answers `getVisibleItemIndex` and carries out
     * `scrollToPosition`.
     */
    private LinearLayoutManager layoutManager;
    private TokenListAdapter listAdapter;
    private RecyclerView recyclerView;
    private SnapHelper snapHelper;

    /**
     * Built once in `setupBottomSheet` and reused on each `showBottomSheetActions` call.
     */
    private BottomSheetDialog dialogMoreActions;

    //CONSTRUCTORS

    protected MainViewImpl(){
        super();
    }

    //INITIALIZATION
    @Override
    public void initialize(Activity activity) {
        // Stored first because `setupFonts` and every later step look views up through it.
        this.activity = activity;
        setupFonts();
        // The presenter must exist before `setupListAdapter`, since the scroll listener is built
        // with `this.presenter`; swapping the order would hand it null.
        this.presenter = PresenterFactory.getInstance().getMainPresenter();
        this.presenter.initialize(this, ModelFactory.getInstance().getLocalStorage(activity));
        setupListAdapter();
        setupBottomSheet();
        // Runs last so the background views, presenter and list are all ready when tokens are
        // added.
        loadSecretsToScreen();
    }

    private void setupBottomSheet() {
        // Inflated with no parent and not attached, because the dialog takes ownership of the view
        // through `setContentView`.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.fragment_bottom_sheet_more_actions, null, false);
        this.dialogMoreActions = new BottomSheetDialog(activity);
        this.dialogMoreActions.setCanceledOnTouchOutside(true);
        this.dialogMoreActions.setContentView(dialogView);

        TextView policy = dialogView.findViewById(R.id.privacyPolicy);
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The asset path ends in a file name read from string resources, so each locale
                // can point at its own page; the sheet is dismissed after navigating.
                MFANavigator.getInstance().goToTerms(activity,
                        "file:///android_asset/html/privacy/" + activity.getString(R.string.fileNamePrivacy),
                        activity.getString(R.string.privacy_policy));
                dialogMoreActions.dismiss();
            }
        });

        TextView terms = dialogView.findViewById(R.id.termsOfUse);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the privacy link, using the terms folder, file name and title.
                MFANavigator.getInstance().goToTerms(activity,
                        "file:///android_asset/html/terms/" + activity.getString(R.string.fileNameTerms),
                        activity.getString(R.string.termsUse));
                dialogMoreActions.dismiss();
            }
        });
    }

    private void setupFonts(){
        MFAUIStyler.getInstance().setDefaultFonts(activity,
                this.getEmptyTokenSecondaryText(),
                this.getEmptyTokensMainText());
    }

    public void setupListAdapter() {
        // Needs the activity's layout already set with a `token_list` view; otherwise this is null
        // and the next calls throw.
        recyclerView = activity.findViewById(R.id.token_list);
        // Horizontal and not reversed, so tokens page from left to right.
        layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        // Promises that adapter changes never resize the RecyclerView itself, which lets it skip
        // relayout on content updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LinePagerIndicatorDecoration());

        listAdapter = new TokenListAdapter();
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(new TokenListScrollListener(this, this.presenter));

        // Snaps one item at a time, aligned to the start edge, so the first visible position is
        // the token on screen; `getVisibleItemIndex` relies on this.
        snapHelper = new GravityPagerSnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    public void loadSecretsToScreen() {
        // The empty state is shown up front and replaced only if storage returns at least one
        // token; a null or empty list leaves it showing.
        showEmptyTokensBackground();
        List<TokenVO> tokens = this.presenter.loadTokensFromStorage();
        // The presenter is shared, so its list may still hold an earlier screen's tokens; it is
        // loaded anew rather than appended to.
        this.presenter.getTokens().clear();

        if (tokens != null && !tokens.isEmpty()) {

            for (TokenVO tokenVO : tokens) {
                this.presenter.addTokenToAdapter(tokenVO, false);
            }

            showFilledBackground();
        }

        // `AsyncTask.execute(Runnable)` runs the presenter's `run` on AsyncTask's serial
        // background executor, so any view updates it makes must go through `runAsyncOnUI`.
        AsyncTask.execute(this.presenter);
    }

    /*
      GENERICS
     */

    @Override
    public void runAsyncOnUI(Runnable runnable) {
        // `runOnUiThread` runs the task at once when called on the main thread, and otherwise
        // queues it there.
        this.activity.runOnUiThread(runnable);
    }

    @Override
    public void toast(Throwable throwable) {
        MFAUIEffect.getInstance().displayToast(activity, throwable);
    }

    @Override
    public void toast(String msg) {
        MFAUIEffect.getInstance().displayToast(activity, msg);
    }

    /*
  		STATE
  	 */

    @Override
    public int getVisibleItemIndex(){
        // Returns `RecyclerView.NO_POSITION` (-1) when no item is visible, for example with an
        // empty list.
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public String getVisibleToken(){
        return this.presenter.getCurrentToken().getToken();
    }

    @Override
    public void notifyDataSetChanged(){
        this.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToPosition(int position){
        // Jumps to the position without a smooth-scroll animation.
        this.layoutManager.scrollToPosition(position);
    }

  /*
      ADD/REMOVE/UPDATE TOKENS
  	 */

    @Override
    public void saveToken(TokenVO tokenVO) throws DuplicatedRowException {
        // A null token, a null secret or a whitespace-only secret such as "  " is silently
        // ignored, and no exception is thrown.
        if(tokenVO != null &&
            tokenVO.getSecret() != null &&
            !tokenVO.getSecret().trim().isEmpty()){

            // Checked before saving, because after `saveToken` the presenter would no longer
            // report an empty store, and the first token would never switch the background.
            if(this.presenter.hasNoTokenSaved()){
                showFilledBackground();
            }

            this.presenter.saveToken(tokenVO);
        }
    }

    @Override
    public void editOrDeleteToken(Intent data) {
        // A delete extra takes priority, and any edit extras are then ignored. The deleted index
        // only marks the operation; the currently selected token, which opening the editor made
        // the token it shows, is what gets removed.
        if(isDeleteOperation(data)){
            // Zero tokens left means the list is now empty, so the empty-state background comes
            // back.
            int tokensLeft = this.presenter.removeCurrentSelectedToken();
            if(tokensLeft == 0){
                showEmptyTokensBackground();
            }
        }
        else{
            // The sender must use the same keys. INVALID_TOKEN_INDEX means the extra is absent.
            int indexEdited = data.getIntExtra(MFAConstants.INTENT_KEY_TOKEN_EDITED_INDEX, MFAConstants.INVALID_TOKEN_INDEX);
            if(indexEdited != MFAConstants.INVALID_TOKEN_INDEX){
                TokenVO tokenEdited = data.getParcelableExtra(MFAConstants.INTENT_KEY_TOKEN_EDITED_RESULT);
                if(tokenEdited != null){
                  this.presenter.updateTokenData(tokenEdited, indexEdited);
                }
            }
        }
    }

    @Override
    public void showBottomSheetActions() {
        dialogMoreActions.show();
    }

    private boolean isDeleteOperation(Intent intent){
        // Any value other than `INVALID_TOKEN_INDEX`, including 0, counts as a delete.
        int indexDeleted = intent.getIntExtra(MFAConstants.INTENT_KEY_TOKEN_DELETED_INDEX, MFAConstants.INVALID_TOKEN_INDEX);
        return (indexDeleted != MFAConstants.INVALID_TOKEN_INDEX);
    }

    /*
      EMPTY BACKGROUND LOGIC
   */

    private void showFilledBackground(){
        // The filled state hides all three empty-state views and shows the default background and
        // the edit button.
        getEmptyTokensImage().setVisibility(View.GONE);
        getEmptyTokensMainText().setVisibility(View.GONE);
        getEmptyTokenSecondaryText().setVisibility(View.GONE);
        getDefaultBackground().setVisibility(View.VISIBLE);

        getEditButton().setVisibility(View.VISIBLE);
        getMoreActionsButton().setVisibility(View.VISIBLE);
    }

    private void showEmptyTokensBackground(){
        getEmptyTokensImage().setVisibility(View.VISIBLE);
        getEmptyTokensMainText().setVisibility(View.VISIBLE);
        getEmptyTokenSecondaryText().setVisibility(View.VISIBLE);
        getDefaultBackground().setVisibility(View.GONE);

        getEditButton().setVisibility(View.GONE);
        // More actions stays visible in both states, so privacy and terms can still be reached
        // with no tokens; edit is hidden because there is nothing to edit.
        getMoreActionsButton().setVisibility(View.VISIBLE);
    }

    private TextView getEmptyTokenSecondaryText(){
        // Each getter looks the view up anew on every call, with no caching, and returns null if
        // the layout lacks that id.
        return activity.findViewById(R.id.empty_tokens_secondary_text);
    }

    private TextView getEmptyTokensMainText(){
        return activity.findViewById(R.id.empty_tokens_main_text);
    }

    private ImageView getEmptyTokensImage(){
        return activity.findViewById(R.id.empty_tokens_image);
    }

    private ImageView getDefaultBackground(){
        return activity.findViewById(R.id.background_default);
    }

    private View getEditButton(){
        return activity.findViewById(R.id.editToken);
    }

    private View getMoreActionsButton(){
        return activity.findViewById(R.id.moreActions);
    }

}
