/*
 * Holds a user's login id, password, nickname, photo string and auto-login flag. The Context
 * constructor loads all five from the user preferences file, then tidies them with the private
 * checkValuable, so saveInfo later writes cleaned values. The no-argument constructor leaves every
 * field empty and keeps no Context, so saveInfo returns false for such an object. The static
 * checkValuable checks form input on its own, and photoToString and stringToPhoto convert the
 * photo between a Bitmap and its stored string through PhotoHandler.
 */
package com.galdarix.uhome.usermanagement;

import android.content.Context;
import android.graphics.Bitmap;

import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.shared.SharedPreferencesUtil;
import com.galdarix.uhome.utils.LogUtil;

/**
 * 存储用户名，昵称，密码,头像，以及是否自动登录标志
 */
public class UserInfo {
  public String userName;
  public String passWord;
  public String nick;
  public String userPhoto;
  /**
   * Holds "1" for auto login; after loading from preferences, any other value becomes "0".
   */
  public String isAuto;
  private Context context = null;

  public UserInfo() {
    this.userName = "";
    this.passWord = "";
    this.nick = "";
    this.userPhoto = "";
    this.isAuto = "";
  }

  public UserInfo(Context context) {
    this.context = context;
    userName = SharedPreferencesUtil.getPreference(context,
        SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_LOGIN_ID);
    passWord = SharedPreferencesUtil.getPreference(context,
        SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_PASSWD);
    isAuto = SharedPreferencesUtil.getPreference(context,
        SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_AUTO_LOGIN);
    userPhoto = SharedPreferencesUtil.getPreference(context,
        SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_PHOTO);
    nick = SharedPreferencesUtil.getPreference(context,
        SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_NICK);
    checkValuable();
  }

  /**
   * An id that is not exactly 11 characters clears both id and password and turns auto login off,
   * so a 10-character id ends as "", "", "0". A password longer than 32 characters is dropped.
   */
  private void checkValuable() {
    if (userName.length() != 11) {
      userName = "";
      passWord = "";
      isAuto = "0";
    }

    if (passWord.length() > 32) {
      passWord = "";
    }
    if(!isAuto.equals("1")){
      isAuto = "0";
    }
  }

  /**
   * Only non-null arguments are checked, in the order id, password, verify, activation, and the
   * first failure returns its code. The id must be exactly 11 characters, and the others at least
   * 6; verify must also equal the password and is checked only when a password is given. For
   * example ("12345678901", "abc", null, null) returns ERR_PWD_LEN. With all arguments null, the
   * starting ERR_DATA is returned.
   */
  public static int checkValuable(String userName,
      String passWD, String verify, String activation) {
    int error_code = UserConstant.ERR_DATA;
    if (null != userName) {
      if (userName.length() != 11) {
        error_code = UserConstant.ERR_ACCOUNT_LEN;
        return error_code;
      } else error_code = UserConstant.SUCCESS;
    }

    if (null != passWD) {
      if (passWD.length() < 6) {
        error_code = UserConstant.ERR_PWD_LEN;
        return error_code;
      } else error_code = UserConstant.SUCCESS;
      if (null != verify) {
        if (verify.length() < 6) {
          error_code = UserConstant.ERR_VER_PWD_LEN;
          return error_code;
        } else if (!verify.equals(passWD)) {
          error_code = UserConstant.ERR_VER_PWD_NOT_SAME;
          return error_code;
        } else error_code = UserConstant.SUCCESS;
      }
    }

    if (null != activation) {
      if (activation.length() < 6) {
        error_code = UserConstant.ERR_ACT_LEN;
        return error_code;
      } else error_code = UserConstant.SUCCESS;
    }

    // 能走到这一步说明传入的信息都通过要求；没有传入任何信息时返回1000
    return error_code;
  }

  /**
   * Returns false when there is no Context to write with. The id and the flag are written on every
   * other call.
   */
  public boolean saveInfo() {
    if (null == context) {
      return false;
    }
    SharedPreferencesUtil.savePreference(context,
        SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_LOGIN_ID,
        userName);
    // With auto login on, password, nick and photo are all stored. Otherwise only the stored
    // password is blanked, and the stored nick and photo keep their earlier values.
    if (isAuto.equals("1")) {
      SharedPreferencesUtil.savePreference(context,
          SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_PASSWD,
          passWord);
      SharedPreferencesUtil.savePreference(context,
          SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_NICK,
          nick);
      SharedPreferencesUtil.savePreference(context,
          SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_PHOTO,
          userPhoto);
    } else {
      // only auto login reads the stored password back: without it none is kept
      SharedPreferencesUtil.savePreference(context,
          SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_PASSWD, "");
    }
    SharedPreferencesUtil.savePreference(context,
        SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_AUTO_LOGIN,
        isAuto);
    return true;
  }

  /**
   * Replaces userPhoto with the string form that PhotoHandler makes from the bitmap.
   */
  public void photoToString(Bitmap bMap) {
    PhotoHandler photoHandler = new PhotoHandler(bMap);
    this.userPhoto = photoHandler.bitmapToString();

  }

  /**
   * Decodes userPhoto back into a bitmap and runs PhotoHandler's transferToRound before returning
   * its bmap.
   */
  public Bitmap stringToPhoto() {
    PhotoHandler photoHandler = new PhotoHandler(this.userPhoto);
    photoHandler.stringtoBitmap();
    photoHandler.transferToRound();
    return photoHandler.bmap;
  }

  /**
   * The password is left out of the logged line.
   */
  public void print() {
    LogUtil.D("UserInfo", "userName " + userName + " userPhoto "
        + userPhoto + " nick " + nick
        + " isAuto " + isAuto);
  }
}
