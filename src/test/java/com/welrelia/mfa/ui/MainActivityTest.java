/*
 * Checks the main screen's first layout. With storage empty it shows the empty-state image and
 * texts, hides the default background and edit button, and lists nothing. With two stored tokens
 * it shows the list and the edit button, and the main presenter orders tokens by title rather than
 * by the order they were saved.
 */
package com.welrelia.mfa.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelia.mfa.R;
import com.welrelia.mfa.model.ScreenToken;
import com.welrelia.mfa.model.TokenDAO;
import com.welrelia.mfa.presenter.PresenterFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.welrelia.mfa.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Before
  public void setUp() {
    freshApp(0);
  }

  @Test
  public void startsOnTheEmptyStateWithNothingStored() {
    MainActivity main = startMain();

    assertTrue(visible(main, R.id.empty_tokens_image));
    assertTrue(visible(main, R.id.empty_tokens_main_text));
    assertTrue(visible(main, R.id.empty_tokens_secondary_text));
    assertFalse(visible(main, R.id.background_default));
    assertFalse(visible(main, R.id.editToken));
    // The more-actions button stays reachable even with nothing stored.
    assertTrue(visible(main, R.id.moreActions));
    assertEquals(0, ((RecyclerView) main.findViewById(R.id.token_list)).getAdapter().getItemCount());
  }

  @Test
  public void startsWithStoredTokensListedByTitle() {
    TokenDAO dao = tokenDAO();
    // Saved in reverse alphabetical order, so a title sort is visible in the result.
    dao.save(token("Zeta", "z@example.com", "JBSWY3DPEHPK3PXP"));
    dao.save(token("Alpha", "a@example.com", "GEZDGNBVGY3TQOJQ"));

    MainActivity main = startMain();

    assertFalse(visible(main, R.id.empty_tokens_image));
    assertTrue(visible(main, R.id.background_default));
    assertTrue(visible(main, R.id.editToken));
    RecyclerView list = main.findViewById(R.id.token_list);
    assertEquals(2, list.getAdapter().getItemCount());
    // The order is read from the presenter's list: Alpha comes first although Zeta was saved
    // first.
    List<ScreenToken> listed = PresenterFactory.getInstance().getMainPresenter().getTokens();
    assertEquals("Alpha", listed.get(0).getVo().getTitle());
    assertEquals("Zeta", listed.get(1).getVo().getTitle());
  }
}
