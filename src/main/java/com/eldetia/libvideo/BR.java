/*
 * Fixes the integer ids that data binding uses to name layout variables and observable properties
 * for this module, one per name, from 0 to 84 in alphabetical order of the names. Most are
 * compile-time constants. Seven are blank finals filled in by the static block at the end, so
 * other classes read those seven from this class at run time instead of having the number copied
 * in when they are compiled. Those seven cannot appear as switch case labels or as annotation
 * values.
 */
package com.eldetia.libvideo;

/**
 * Binding-variable ids for this module. Every value equals the same-named field in
 * com.eldetia.mvvmarch.BR, so an id means the same variable in both classes.
 */
public class BR {
  /**
   * Id 0 is the one data binding reports when every property of an object has changed, as
   * BaseObservable.notifyChange does.
   */
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int avatar = 2;

  public static final int btnClick = 3;

  public static final int campus = 4;

  public static final int changeCityClick = 5;

  public static final int city = 6;

  public static final int classModel = 7;

  public static final int closeClick = 8;

  public static final int coupon = 9;

  /**
   * No initializer here; the static block assigns 10, which fills the gap between coupon at 9 and
   * enable at 11.
   */
  public static final int data;

  public static final int enable = 11;

  public static final int enableClick = 12;

  /**
   * enble is its own id, 13, apart from enable at 11; a binding matches only the exact spelling.
   */
  public static final int enble = 13;

  public static final int fragment = 14;

  public static final int grade = 15;

  public static final int helper = 16;

  public static final int info = 17;

  public static final int inputData = 18;

  public static final int integral = 19;

  public static final int isAllCourse = 20;

  /**
   * Assigned 21 in the static block. Reading it from another class makes the JVM initialize this
   * class first, which a read of a constant field such as isChecked does not.
   */
  public static final int isBigClass;

  public static final int isChecked = 22;

  public static final int isConnect = 23;

  public static final int isCurrent = 24;

  public static final int isCustom = 25;

  public static final int isDeliver = 26;

  public static final int isDisable = 27;

  public static final int isDo = 28;

  public static final int isError = 29;

  public static final int isFirst = 30;

  public static final int isFirstItem = 31;

  public static final int isFromNote = 32;

  public static final int isFromService = 33;

  public static final int isHaveCampus = 34;

  public static final int isHaveNewMessage = 35;

  public static final int isJudge = 36;

  public static final int isLoading = 37;

  public static final int isMessageListOnBottom = 38;

  public static final int isNeedMarginBottom = 39;

  public static final int isNetworkError = 40;

  public static final int isNewSmallClass = 41;

  public static final int isOk = 42;

  public static final int isOpen;

  public static final int isOverLine;

  public static final int isPlayEnd = 45;

  public static final int isPlaying = 46;

  public static final int isPortrait = 47;

  public static final int isRed;

  public static final int isResult = 49;

  public static final int isRight = 50;

  public static final int isSelect = 51;

  public static final int isSelected = 52;

  public static final int isShowBottom = 53;

  public static final int isShowControl = 54;

  public static final int isShowDeleteConfirm = 55;

  public static final int isShowQuarter = 56;

  public static final int isShowStage = 57;

  public static final int isTeacher = 58;

  public static final int isValid = 59;

  public static final int item = 60;

  public static final int label = 61;

  public static final int lookImage = 62;

  public static final int name = 63;

  public static final int num = 64;

  public static final int position = 65;

  /**
   * positon, 66, and position, 65, are two separate ids.
   */
  public static final int positon = 66;

  public static final int progress = 67;

  public static final int ranking = 68;

  public static final int shopCard = 69;

  public static final int showCampus = 70;

  public static final int showDate = 71;

  public static final int showTime = 72;

  /**
   * speed and status get 73 and 75 in the static block, which leaves statisticsName at 74 between
   * them.
   */
  public static final int speed;

  public static final int statisticsName = 74;

  public static final int status;

  public static final int step = 76;

  public static final int studentNum = 77;

  public static final int tag = 78;

  public static final int tagItem = 79;

  public static final int teacher = 80;

  public static final int throwScreenViewModel = 81;

  public static final int type = 82;

  public static final int viewModel = 83;

  public static final int vm = 84;

  static {
    // Each blank final must be assigned exactly once here or the class does not compile; these
    // numbers keep the alphabetical run free of gaps and repeats.
    data = 10;
    isBigClass = 21;
    isOpen = 43;
    isOverLine = 44;
    isRed = 48;
    speed = 73;
    status = 75;
  }
}
