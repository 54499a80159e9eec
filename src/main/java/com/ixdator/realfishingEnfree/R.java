package com.ixdator.realfishingEnfree;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int vg_shadow_color=0x7f050003;
        public static final int virtual_goods_button_color_stroke=0x7f050000;
        public static final int virtual_goods_details_text_color=0x7f050002;
        public static final int virtual_goods_text_color=0x7f050001;
    }
    public static final class dimen {
        public static final int vg_stroke_width=0x7f060000;
    }
    public static final class drawable {
        public static final int alert_dialog_icon=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int bg480x800=0x7f020002;
        public static final int btn_agree=0x7f020003;
        public static final int btn_agree_over=0x7f020004;
        public static final int btn_cancel=0x7f020005;
        public static final int btn_cancel_over=0x7f020006;
        public static final int close=0x7f020007;
        public static final int facebook_icon=0x7f020008;
        public static final int ic_action_search=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int icon_72=0x7f02000b;
        public static final int icon_72_f=0x7f02000c;
        public static final int pnj_news=0x7f02000d;
        public static final int pnj_zone=0x7f02000e;
        public static final int selected_agree=0x7f02000f;
        public static final int selected_cancel=0x7f020010;
        public static final int tapjoy_buttonnormal=0x7f020011;
        public static final int tapjoy_buttonselected=0x7f020012;
        public static final int tapjoy_gradientline=0x7f020013;
        public static final int tapjoy_tablerowstates=0x7f020014;
        public static final int tapjoy_virtualgoods_error=0x7f020015;
        public static final int tapjoy_virtualgoods_row_bg=0x7f020016;
        public static final int top=0x7f020017;
        public static final int window=0x7f020018;
    }
    public static final class id {
        public static final int CancelBtn=0x7f090046;
        public static final int DownloadBtn=0x7f090045;
        public static final int ItemDetail=0x7f09001f;
        public static final int LinearLayout00=0x7f090033;
        public static final int LinearLayout01=0x7f090035;
        public static final int LinearLayout02=0x7f090036;
        public static final int LinearLayout03=0x7f090044;
        public static final int RelativeLayout01=0x7f090037;
        public static final int RelativeLayout01_vg=0x7f090022;
        public static final int RelativeLayout02=0x7f09003c;
        public static final int RelativeLayout02_vg=0x7f09002a;
        public static final int RetryDetailBtn=0x7f090029;
        public static final int ScrollLayout=0x7f09002f;
        public static final int Store=0x7f090009;
        public static final int StoreLayout=0x7f09000f;
        public static final int StoreNoDataText=0x7f09000b;
        public static final int StoreProgress=0x7f09000a;
        public static final int StoreTable=0x7f090010;
        public static final int VGAcquiredMsgText=0x7f090042;
        public static final int VGDetailFooterLeft=0x7f090031;
        public static final int VGDetailGetMoreBtn=0x7f090032;
        public static final int VGFooterLeft=0x7f090012;
        public static final int VGGetMoreBtn=0x7f090013;
        public static final int VGTabHost=0x7f090008;
        public static final int VGYourItemFooterLeft=0x7f09001d;
        public static final int VGYourItemGetMoreBtn=0x7f09001e;
        public static final int VirtualGoodItemNameText=0x7f090043;
        public static final int YourItem=0x7f090014;
        public static final int YourItemLayout=0x7f09001a;
        public static final int YourItemNoDataText=0x7f090016;
        public static final int YourItemProgress=0x7f090015;
        public static final int YourItemTable=0x7f09001b;
        public static final int agreementImageButton01=0x7f090005;
        public static final int agreementImageButton02=0x7f090006;
        public static final int agreementImageView01=0x7f090001;
        public static final int agreementLinearLayout01=0x7f090004;
        public static final int agreementScrollView01=0x7f090002;
        public static final int agreementTextView03=0x7f090003;
        public static final int agreementView=0x7f090000;
        public static final int myItemsHeader=0x7f090017;
        public static final int myItemsHeaderLeftTitle=0x7f090018;
        public static final int myItemsHeaderRightTitle=0x7f090019;
        public static final int storeHeader=0x7f09000c;
        public static final int storeHeaderLeftTitle=0x7f09000d;
        public static final int storeHeaderRightTitle=0x7f09000e;
        public static final int vg_background=0x7f090007;
        public static final int vg_detail_action_button=0x7f09002d;
        public static final int vg_detail_currency_text=0x7f09002c;
        public static final int vg_detail_desc=0x7f09002e;
        public static final int vg_detail_download_status_text=0x7f090026;
        public static final int vg_detail_error_icon=0x7f090028;
        public static final int vg_detail_footer=0x7f090030;
        public static final int vg_detail_header=0x7f090020;
        public static final int vg_detail_info=0x7f090021;
        public static final int vg_detail_item_icon=0x7f090023;
        public static final int vg_detail_item_name_text=0x7f090024;
        public static final int vg_detail_item_type_text=0x7f090025;
        public static final int vg_detail_points_text=0x7f09002b;
        public static final int vg_detail_progress_bar=0x7f090027;
        public static final int vg_item_footer=0x7f09001c;
        public static final int vg_row_attribute=0x7f09003b;
        public static final int vg_row_download_status_text=0x7f09003e;
        public static final int vg_row_error_icon=0x7f090040;
        public static final int vg_row_index=0x7f090038;
        public static final int vg_row_item_icon=0x7f090034;
        public static final int vg_row_name=0x7f09003a;
        public static final int vg_row_points_text=0x7f09003d;
        public static final int vg_row_progress_bar=0x7f09003f;
        public static final int vg_row_retry_button=0x7f090041;
        public static final int vg_row_type=0x7f090039;
        public static final int vg_store_footer=0x7f090011;
    }
    public static final class layout {
        public static final int agreement=0x7f030000;
        public static final int facebook=0x7f030001;
        public static final int main=0x7f030002;
        public static final int tapjoy_virtualgoods=0x7f030003;
        public static final int tapjoy_virtualgoods_purchaseitems_row=0x7f030004;
        public static final int tapjoy_virtualgoods_reconnectvirtualgoods=0x7f030005;
        public static final int tapjoy_virtualgoods_row=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int agree=0x7f040005;
        public static final int alert_dialog_ok=0x7f040008;
        public static final int app_name=0x7f040000;
        public static final int gameagreesub=0x7f040007;
        public static final int hello_world=0x7f040001;
        public static final int k_gameagree=0x7f040006;
        public static final int menu_settings=0x7f040002;
        public static final int title_activity_rf3d=0x7f040003;
        public static final int unity_logo=0x7f040004;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
