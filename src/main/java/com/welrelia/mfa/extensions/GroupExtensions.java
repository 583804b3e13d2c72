/*
 * Attaches one click listener to each view that a ConstraintLayout Group references, finding each
 * view by id from the group's root view.
 */
package com.welrelia.mfa.extensions;

import android.view.View;

import androidx.constraintlayout.widget.Group;

public class GroupExtensions {

  public static void setAllOnClickListener(Group group, View.OnClickListener listener) {
    for (int id : group.getReferencedIds()) {
      group.getRootView().findViewById(id).setOnClickListener(listener);
    }
  }
}
