/*
 * Keeps the route paths and parameter keys for the app's screens as compile-time constants, with
 * one nested interface per screen. A caller navigates with an interface's ROUTER_PATH and attaches
 * values under its ROUTER_PARAM_* keys, and the receiving screen reads them back under the same
 * keys. Keys match as exact strings, so two interfaces holding the same string, such as
 * "coursePackageId", address the same value. Nested interfaces are implicitly static and their
 * fields implicitly public static final, so using the static modifier on some interfaces and not
 * others changes nothing.
 */
package com.beltetor.kid.config;

public class RouterConfig {

    public static interface Setting{
        String ROUTER_PATH="/main_page/setting";
    }

    public static interface IndexPage{
        String ROUTER_PATH="/main/switch_tab";
        String ROUTER_PARAM_DEFAULT_INDEX="index";
        String ROUTER_PARAM_NEED_SHOW_LOGIN="needShowLogin";
    }

    public static interface Login {
        String ROUTER_PATH="/login/login";
    }

    public static interface ForgetPassword{
        String ROUTER_PATH="/login/forget";
    }

    public static interface CompleteInfo {
        String ROUTER_PATH="/login/complete_info";
        /**
         * This is the only parameter of this path, and no other interface here defines the
         * "goWhichTab" key.
         */
        String ROUTER_PARAM_GO_WHICH_TAB = "goWhichTab";
    }

    /**
     * The course keys below hold the same strings as those in UploadSuccess, UploadSuccess2,
     * ExampleVideo and UploadHomeWork, so a value put under one group's constant is found under
     * another's; "intentType" appears only here.
     */
    public static interface Tailor {
        String ROUTER_PATH = "/login/tailor";
        String ROUTER_PARAM_COURSE_PACKAGE_ID = "coursePackageId";
        String ROUTER_PARAM_COURSE_INFO_ID = "courseInfoId";
        String ROUTER_PARAM_SECTION_ID = "sectionId";
        String ROUTER_PARAM_INTENT_TYPE = "intentType";
    }

    public static interface ResetPassword{
        String ROUTER_PATH="/login/reset";
    }

    public static interface DevicesManager{
        String ROUTER_PATH ="/login/devices_manager";
    }

    public static interface Sign{
        String ROUTER_PATH ="/order/sign";
        String ROUTER_PARAM_SKU_ID = "skuId";
    }

    public static interface Coupons{
        String ROUTER_PATH = "/my/coupon";
        /**
         * CouponsExpired's path is this one with "/expire" appended and takes no parameters, while
         * this path carries the "isExpired" key.
         */
        String ROUTER_PARAM_IS_EXPIRED = "isExpired";
    }

    public interface CouponsExpired{
        String ROUTER_PATH = "/my/coupon/expire";
    }


    public static interface UserOrder{
        String ROUTER_PATH = "/my/order/list";
    }


    public static interface OrderDetail{
        /**
         * Holds the same string as PayFail's key of the same name, so either constant reads or
         * writes the same value.
         */
        String ROUTER_PARAM_TRADE_ORDER_CODE = "tradeOrderCode";
        String ROUTER_PATH ="/order/order_detail";
    }


    public static interface ChooseLogin{
        String ROUTER_PATH = "/login/chooseLogin";
    }

    public static interface BindAccount{
        String ROUTER_PATH = "/login/bindAccount";
    }

    public static interface BindPhone{
        String ROUTER_PATH = "/login/bindPhone";
    }

    public static interface CloseAccount{
        String ROUTER_PATH = "/login/closeAccount";
    }

    /**
     * Engine carries seven keys, more than any other route here; its "sectionId" string matches
     * the upload and tailor groups, and "courseChapterId" matches ChapterDetail's chapter key.
     */
    public static interface Engine {
        String ROUTER_PATH = "/engine/container";
        String ROUTER_PARAM_COURSE_PACKAGE_ID = "coursePackAgeId";
        String ROUTER_PARAM_CHAPTER_ID = "chapterId";
        String ROUTER_PARAM_BRANCH_ID = "branchId";
        String ROUTER_PARAM_SECTION_ID = "sectionId";
        String ROUTER_PARAM_COURSE_CHAPTER_ID = "courseChapterId";
        String ROUTER_PARAM_COURSE_SECTION_ID = "courseSectionId";
        String ROUTER_PARAM_COURSE_ID = "courseId";
    }

    public static interface CreationWall {
        String ROUTER_PATH = "/user/arts_wall";
    }

    public static interface PaySuccess{
        String ROUTER_PATH = "/pay/done/course";
        String ROUTER_PARAM_SOURCE = "source";
        String ROUTER_PARAM_USER_ID = "userId";
        String ROUTER_PARAM_COURSE_PACKAGE_ID = "coursePackageId";
    }

    public interface PayFail{
        String ROUTER_PATH = "/order/payFial";
        String ROUTER_PARAM_TRADE_ORDER_CODE = "tradeOrderCode";
        String ROUTER_PARAM_PAY_WAY = "payWay";
    }

    public interface AddTeacher {
        String ROUTER_PATH = "/main_page/addTeacher";

        String ROUTER_PARAM_COURSE_PACKAGE_ID = "coursePackageId";
    }

    public interface ContactUs {
        String ROUTER_PATH = "/service/contact";
    }


    public interface UploadSuccess2 {
        String ROUTER_PATH = "/main_page/uploadSuccess2";
        String ROUTER_PARAM_COURSE_PACKAGE_ID = "coursePackageId";
        String ROUTER_PARAM_COURSE_INFO_ID = "courseInfoId";
        String ROUTER_PARAM_SECTION_ID = "sectionId";
    }


    public interface ExampleVideo {
        String ROUTER_PATH = "/main_page/exampleVideo";
        String ROUTER_PARAM_COURSE_PACKAGE_ID = "coursePackageId";
        String ROUTER_PARAM_COURSE_INFO_ID = "courseInfoId";
        String ROUTER_PARAM_SECTION_ID = "sectionId";
    }

    public interface LevelTest {
        String ROUTER_PATH = "/quiz/welcome";
    }

    public interface GambleResult {
        String ROUTER_PATH = "/order/gamble";
    }

    public interface ImagePager {
        String ROUTER_PATH = "/main_page/imagePager";
        /**
         * Key for a list of picture paths. UploadHomeWork's "picturePath" is a different, singular
         * key, so neither constant reads the other's value.
         */
        String ROUTER_PARAM_PICTURE_PATH_LIST = "picturePathList";
    }

    public static interface ChooseCoupons{
        String ROUTER_PATH = "/order/chooseCoupons";
        /**
         * The "coupons" key is this route's only parameter and is not shared with Coupons, which
         * takes "isExpired" instead.
         */
        String ROUTER_PARAM_COUPONS = "coupons";
    }

    public static interface UploadHomeWork {
        String ROUTER_PATH = "/main_page/uploadHomeWork";
        String ROUTER_PARAM_PICTURE_PATH = "picturePath";
        String ROUTER_PARAM_COURSE_PACKAGE_ID = "coursePackageId";
        String ROUTER_PARAM_COURSE_INFO_ID = "courseInfoId";
        String ROUTER_PARAM_SECTION_ID = "sectionId";
    }

    public static interface UploadSuccess {
        String ROUTER_PATH = "/main_page/uploadSuccess";
        String ROUTER_PARAM_COURSE_PACKAGE_ID = "coursePackageId";
        String ROUTER_PARAM_COURSE_INFO_ID = "courseInfoId";
        String ROUTER_PARAM_SECTION_ID = "sectionId";
    }

    public static interface ChildLock {
        String ROUTER_PATH = "/main_page/child_lock";
    }

    public static interface About {
        String ROUTER_PATH = "/setting/about";
    }

    public static interface ChapterDetail {
        String ROUTER_PATH = "/chapter/detail";
        /**
         * Holds "courseChapterId", the string of Engine's ROUTER_PARAM_COURSE_CHAPTER_ID, not the
         * "chapterId" of Engine's ROUTER_PARAM_CHAPTER_ID.
         */
        String ROUTER_PARAM_CHAPTER_ID = "courseChapterId";
        String ROUTER_PARAM_PACKAGE_ID = "coursePackageId";
    }


}
