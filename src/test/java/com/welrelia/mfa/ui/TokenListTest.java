/*
 * Exercises the token list on the main screen together with EditorActivity and the manual-insert
 * path through CaptureActivity. Helpers open the editor for the shown token or for a new one, fill
 * and save its fields, and answer the delete dialog. Results reach main through returnResult,
 * after which tests compare tokenDAO storage, the presenter's list and the RecyclerView. Live-code
 * tests let the refresh loop run with awaitRefreshLoop and then idle the main looper before
 * reading views.
 */
package com.welrelia.mfa.ui;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.mfa.R;
import com.welrelia.mfa.model.TokenDAO;
import com.welrelia.mfa.model.TokenVO;
import com.welrelia.mfa.presenter.MainPresenterImpl;
import com.welrelia.mfa.presenter.PresenterFactory;
import com.welrelia.mfa.presenter.TokenGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.welrelia.mfa.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TokenListTest {

  /**
   * A secret the generator accepts; the bad secret used below swaps in a '1', which TokenGenerator
   * refuses as outside Base32.
   */
  private static final String SECRET = "JBFHX9CSUMMI2IFV";

  @Before
  public void setUp() {
    freshApp(0);
  }

  private static TextView itemText(MainActivity main, int position, int id) {
    RecyclerView list = main.findViewById(R.id.token_list);
    // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
    // must have the row bound first.
    return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
  }

  private static List<TokenVO> stored() {
    return tokenDAO().load();
  }

  private static EditorActivity openEditor(MainActivity main) {
    main.findViewById(R.id.editToken).performClick();
    // Editing the shown token is requested with code 9011.
    assertEquals(9011, shadowOf(main).peekNextStartedActivityForResult().requestCode);
    return startNext(main, EditorActivity.class);
  }

  private static EditorActivity openManualInsert(MainActivity main) {
    main.findViewById(R.id.addNewSecret).performClick();
    CaptureActivity capture = startNext(main, CaptureActivity.class);
    // Manual insert finishes capture, and the editor request then shows up on main with code 9021,
    // unlike the 9011 used for editing.
    capture.findViewById(R.id.manual_insert_mode).performClick();
    assertTrue(capture.isFinishing());
    assertEquals(9021, shadowOf(main).peekNextStartedActivityForResult().requestCode);
    return startNext(main, EditorActivity.class);
  }

  private static void fill(EditorActivity editor, String title, String mail, String secret) {
    ((TextView) editor.findViewById(R.id.token_edit_title)).setText(title);
    ((TextView) editor.findViewById(R.id.token_edit_mail)).setText(mail);
    // A null secret leaves the secret field untouched, for edits where that field is hidden.
    if (secret != null) {
      ((TextView) editor.findViewById(R.id.token_edit_secret)).setText(secret);
    }
    editor.findViewById(R.id.token_edit_save_action).performClick();
  }

  private static void delete(MainActivity main, int answer) {
    EditorActivity editor = openEditor(main);
    editor.findViewById(R.id.token_edit_delete_action).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // answer is a DialogInterface button constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
    dialog.getButton(answer).performClick();
    idle();
    // Only a confirmed delete is handed back to main; after a refusal the editor is left open and
    // unused.
    if (answer == DialogInterface.BUTTON_POSITIVE) {
      returnResult(main, editor);
    }
  }

  @Test
  public void showsEachTokensLiveCodeTitleAndMail() throws Exception {
    freshApp(2);
    tokenDAO().save(token("Example", "alice@example.com", SECRET));
    // Codes are taken before and after the refresh because the 30-second step may roll over in
    // between, and the shown code must match one of them.
    String before = TokenGenerator.generateCurrentNumberString(SECRET);

    MainActivity main = startMain();
    awaitRefreshLoop();
    idle();
    String after = TokenGenerator.generateCurrentNumberString(SECRET);

    String shown = itemText(main, 0, R.id.token_text).getText().toString();
    // The code is shown as two groups of three digits, such as 123-456, and the dash is removed
    // before comparing.
    assertTrue(shown, shown.matches("\\d{3}-\\d{3}"));
    String code = shown.replace("-", "");
    assertTrue(code.equals(before) || code.equals(after));
    assertEquals("Example", itemText(main, 0, R.id.token_issuer).getText().toString());
    assertEquals("alice@example.com", itemText(main, 0, R.id.user_mail).getText().toString());
  }

  @Test
  public void aTokenWhoseSecretFailsIsRemovedAndTheSelectedOneKept() throws Exception {
    freshApp(3);
    tokenDAO().save(token("A Good", "a@example.com", SECRET));
    // This secret holds a '1', so generating its code fails during refresh.
    tokenDAO().save(token("B Bad", "b@example.com", "JBSWY3DP1HPK3PXP"));
    MainActivity main = startMain();
    // Binds the bad token's view without moving the selection off the first token.
    ((RecyclerView) main.findViewById(R.id.token_list)).scrollToPosition(1);
    idle();
    // The refresh round meets the bad secret and drops that token from storage and from the list.
    awaitRefreshLoop();
    idle();

    // Only the good token remains, in storage and in the adapter, and it stays the selected one.
    assertEquals(1, stored().size());
    assertEquals("A Good", stored().get(0).getTitle());
    assertEquals(1, ((RecyclerView) main.findViewById(R.id.token_list)).getAdapter().getItemCount());
  }

  @Test
  public void tappingTheCodeCopiesIt() throws Exception {
    // The first round may come before the list is laid out; the second shows the code.
    freshApp(2);
    tokenDAO().save(token("Example", "alice@example.com", SECRET));
    MainActivity main = startMain();
    awaitRefreshLoop();
    idle();

    TextView code = itemText(main, 0, R.id.token_text);
    assertTrue(code.getText().toString().matches("\\d{3}-\\d{3}"));
    // Tapping copies the displayed text, dash included, to the clipboard and shows the
    // token_copied snackbar.
    code.performClick();
    idle();

    ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
    assertEquals(main.getString(R.string.token_copied), snackbar.getText().toString());
  }

  @Test
  public void addsATokenByHand() {
    MainActivity main = startMain();
    EditorActivity editor = openManualInsert(main);
    // In insert mode the secret field is shown and delete is hidden.
    assertTrue(visible(editor, R.id.token_edit_secret));
    assertFalse(visible(editor, R.id.token_edit_delete_action));

    fill(editor, "Example", "alice@example.com", SECRET);
    returnResult(main, editor);

    assertEquals(1, stored().size());
    assertEquals("Example", stored().get(0).getTitle());
    assertEquals(SECRET, stored().get(0).getSecret());
    assertTrue(visible(main, R.id.editToken));
    assertEquals(1, ((RecyclerView) main.findViewById(R.id.token_list)).getAdapter().getItemCount());
  }

  @Test
  public void manualInsertRefusesMissingFieldsBadSecretsAndDuplicates() {
    tokenDAO().save(token("Example", "alice@example.com", SECRET));
    MainActivity main = startMain();
    EditorActivity editor = openManualInsert(main);

    // A blank mail field is refused with fill_all_fields.
    fill(editor, "Other", "", SECRET);
    assertEquals(editor.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
    // A secret with a non-Base32 '1' is refused with invalid_token_selected, and the editor stays
    // open for another try.
    fill(editor, "Other", "bob@example.com", "JBSWY3DP1HPK3PXP");
    assertEquals(editor.getString(R.string.invalid_token_selected), ShadowToast.getTextOfLatestToast());
    assertFalse(editor.isFinishing());

    // " example " matches the stored "Example" once trimmed and case-folded, so it counts as a
    // duplicate despite a different mail and secret; the error appears on main after the result
    // returns, and nothing is added.
    fill(editor, " example ", "bob@example.com", "GEZDGNBVGY3TQOJQ");
    returnResult(main, editor);
    assertEquals(main.getString(R.string.duplicated_row_error), ShadowToast.getTextOfLatestToast());
    assertEquals(1, stored().size());
    assertEquals(1, ((RecyclerView) main.findViewById(R.id.token_list)).getAdapter().getItemCount());
  }

  @Test
  public void editsTheShownToken() {
    tokenDAO().save(token("Example", "alice@example.com", SECRET));
    MainActivity main = startMain();
    EditorActivity editor = openEditor(main);
    assertEquals("Example", ((TextView) editor.findViewById(R.id.token_edit_title)).getText().toString());
    // Editing hides the secret field, so fill passes null and the stored secret must stay as it
    // was.
    assertFalse(visible(editor, R.id.token_edit_secret));
    assertTrue(visible(editor, R.id.token_edit_delete_action));

    fill(editor, "Work", "alice@work.example", null);
    returnResult(main, editor);

    TokenVO saved = stored().get(0);
    assertEquals("Work", saved.getTitle());
    assertEquals("alice@work.example", saved.getEmail());
    assertEquals(SECRET, saved.getSecret());
  }

  @Test
  public void editsTheRightTokenAfterAnEarlierOneIsDeleted() {
    TokenDAO dao = tokenDAO();
    dao.save(token("A", "a@example.com", SECRET));
    dao.save(token("B", "b@example.com", SECRET));
    dao.save(token("C", "c@example.com", SECRET));
    MainActivity main = startMain();
    // Deleting the shown first token, A, leaves B at position 0 and C at position 1.
    delete(main, DialogInterface.BUTTON_POSITIVE);

    RecyclerView list = main.findViewById(R.id.token_list);
    // Scrolling to position 1 makes C the shown token, so the editor must open C and not B, which
    // sat at index 1 before the delete.
    list.scrollToPosition(1);
    idle();
    EditorActivity editor = openEditor(main);
    assertEquals("C", ((TextView) editor.findViewById(R.id.token_edit_title)).getText().toString());
    fill(editor, "C2", "c2@example.com", null);
    returnResult(main, editor);

    List<TokenVO> tokens = stored();
    assertEquals(2, tokens.size());
    // B and C2 keep their order, and the edit changed C in place without adding a row.
    assertEquals("B", tokens.get(0).getTitle());
    assertEquals("C2", tokens.get(1).getTitle());
  }

  @Test
  public void deletesTheShownTokenOnlyWhenConfirmed() {
    TokenDAO dao = tokenDAO();
    dao.save(token("A", "a@example.com", SECRET));
    dao.save(token("B", "b@example.com", SECRET));
    MainActivity main = startMain();

    // Cancelling keeps both tokens.
    delete(main, DialogInterface.BUTTON_NEGATIVE);
    assertEquals(2, stored().size());

    // Confirming removes the shown token, A, and the edit button stays while B remains.
    delete(main, DialogInterface.BUTTON_POSITIVE);
    assertEquals("B", stored().get(0).getTitle());
    assertEquals(1, stored().size());
    assertTrue(visible(main, R.id.editToken));

    // Removing the last token brings back the empty state and hides the edit button.
    delete(main, DialogInterface.BUTTON_POSITIVE);
    assertTrue(stored().isEmpty());
    assertTrue(visible(main, R.id.empty_tokens_image));
    assertFalse(visible(main, R.id.editToken));
  }

  @Test
  public void openedAgainTheScreenListsEachTokenOnceAndDeletesTheOneShown() throws Exception {
    TokenDAO dao = tokenDAO();
    dao.save(token("Dropbox", "a@example.com", SECRET));
    dao.save(token("GitLab", "b@example.com", SECRET));
    ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
    RecyclerView list = first.get().findViewById(R.id.token_list);
    // smoothScrollToPosition animates, so the looper runs two seconds ahead until GitLab is the
    // first visible row.
    list.smoothScrollToPosition(1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    first.pause().stop().destroy();
    // Each screen queues a refresh loop; the second one runs no rounds either.
    awaitRefreshLoop();
    ((MainPresenterImpl) PresenterFactory.getInstance().getMainPresenter()).setRunningTimes(0);

    MainActivity main = startMain();
    list = main.findViewById(R.id.token_list);
    // Two rows, not four: opening the screen again must not add the stored tokens to the
    // presenter's list a second time.
    assertEquals(2, list.getAdapter().getItemCount());
    // The new screen shows Dropbox at position 0, so the delete must remove Dropbox even though
    // the destroyed screen had scrolled to GitLab.
    delete(main, DialogInterface.BUTTON_POSITIVE);
    idle();

    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals("GitLab", PresenterFactory.getInstance().getMainPresenter().getTokens().get(0).getVo().getTitle());
    assertEquals(1, stored().size());
    assertEquals("GitLab", stored().get(0).getTitle());
  }

  @Test
  public void backFromTheEditorChangesNothing() {
    tokenDAO().save(token("Example", "alice@example.com", SECRET));
    MainActivity main = startMain();

    EditorActivity editor = openEditor(main);
    ((TextView) editor.findViewById(R.id.token_edit_title)).setText("Changed");
    // The editor's own back button finishes without saving the changed title.
    editor.findViewById(R.id.token_edit_back_to_home).performClick();
    assertTrue(editor.isFinishing());
    returnResult(main, editor);

    editor = openEditor(main);
    // The system back key must behave the same way.
    editor.onBackPressed();
    assertTrue(editor.isFinishing());
    returnResult(main, editor);

    // After both exits the title is still "Example" and no token was added.
    assertEquals("Example", stored().get(0).getTitle());
    assertEquals(1, stored().size());
  }
}
