/*
 * Email profile row that adds a verification flag and reports its own item type.
 */
package ru.dortalia.data.profile;

import ru.dortalia.consts.AppConst;

public class ProfileItemEmail extends ProfileItemEditable {
  /**
   * False until setEmailVerified is called, because the constructor does not set it.
   */
  private boolean isEmailVerified;

  public ProfileItemEmail(int headerId, String headerName, int itemId, String nameValue, String hint, String value) {
    super(headerId, headerName, itemId, nameValue, hint, value);
  }

  public void setEmailVerified(boolean isEmailVerified) {
    this.isEmailVerified = isEmailVerified;
  }

  public boolean isEmailVerified() {
    return isEmailVerified;
  }

  @Override
  public int getItemType() {
    return AppConst.PROFILE_ITEM_TYPE_EMAIL;
  }
}
