package com.obvania.efunfunpaysdk;

public final class R {
    public static final class anim {
        public static final int eff_pay_loading=0x7f040000;
    }
    public static final class array {
        public static final int eff_game_coin_list=0x7f0a0001;
        public static final int eff_money_hk_list=0x7f0a0002;
        public static final int eff_pay_money_item=0x7f0a0003;
        public static final int eff_sku_list=0x7f0a0000;
    }
    public static final class color {
        public static final int brown_pay=0x7f070008;
        public static final int velrito_head_color_pay=0x7f070009;
        public static final int velrito_red_color_pay=0x7f07000a;
        public static final int velrito_white_color_pay=0x7f07000b;
        public static final int transparent_pay=0x7f070007;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f06000d;
        public static final int activity_vertical_margin=0x7f06000e;
    }
    public static final class drawable {
        public static final int eff_body_bg_pay=0x7f02002a;
        public static final int eff_google_item_bg=0x7f020038;
        public static final int eff_pay_back=0x7f02003d;
        public static final int eff_pay_logo=0x7f02003e;
        public static final int velrito_pay_edit=0x7f02004e;
        public static final int velrito_pay_item=0x7f02004f;
        public static final int ic_launcher=0x7f020053;
        public static final int pay_loading01=0x7f02005d;
        public static final int pay_loading02=0x7f02005e;
        public static final int pay_loading03=0x7f02005f;
        public static final int pay_loading04=0x7f020060;
        public static final int pay_loading05=0x7f020061;
        public static final int pay_loading06=0x7f020062;
        public static final int pay_loading07=0x7f020063;
        public static final int pay_loading08=0x7f020064;
    }
    public static final class id {
        public static final int action_settings=0x7f0500f5;
        public static final int eff_game_coin=0x7f0500b3;
        public static final int eff_google_body=0x7f050071;
        public static final int eff_google_body_layout=0x7f050070;
        public static final int eff_google_item_layout=0x7f0500b2;
        public static final int eff_google_item_root=0x7f0500b1;
        public static final int eff_google_line_1=0x7f050076;
        public static final int eff_google_line_pay_1=0x7f050075;
        public static final int eff_google_list=0x7f050077;
        public static final int eff_google_role_text=0x7f050073;
        public static final int eff_google_server_text=0x7f050074;
        public static final int eff_money=0x7f0500b4;
        public static final int eff_paygoogle_content=0x7f050072;
        public static final int velrito_loading=0x7f0500b5;
        public static final int velrito_pay_back=0x7f05006d;
        public static final int velrito_pay_logo=0x7f05006e;
        public static final int velrito_pay_logo_title=0x7f05006f;
    }
    public static final class layout {
        public static final int velrito_googlepaypage=0x7f03001b;
        public static final int velrito_pay_item=0x7f030021;
        public static final int velrito_pay_loading=0x7f030022;
    }
    public static final class menu {
        public static final int main=0x7f0b0001;
    }
    public static final class string {
        public static final int action_settings=0x7f08001a;
        public static final int app_name=0x7f080019;
        public static final int eff_consume_fail=0x7f080027;
        public static final int eff_consume_success=0x7f080028;
        public static final int eff_key_0=0x7f080032;
        public static final int eff_key_1=0x7f080033;
        public static final int eff_key_2=0x7f080034;
        public static final int eff_key_3=0x7f080035;
        public static final int eff_not_sku=0x7f080036;
        public static final int eff_ok=0x7f080022;
        public static final int eff_order_fail=0x7f08002b;
        public static final int eff_pay_fail=0x7f080024;
        public static final int eff_pay_ok=0x7f08001c;
        public static final int eff_pay_success=0x7f080029;
        public static final int eff_purchase_fail=0x7f080023;
        public static final int eff_query_inventory_error=0x7f080021;
        public static final int eff_supplement_fail=0x7f080025;
        public static final int eff_supplement_success=0x7f080026;
        public static final int eff_url=0x7f08002d;
        public static final int eff_url_0=0x7f08002f;
        public static final int eff_url_1=0x7f080030;
        public static final int eff_url_2=0x7f080031;
        public static final int eff_url_3=0x7f08002e;
        public static final int eff_v3_nonsupport=0x7f080020;
        public static final int eff_verify_fail=0x7f08002a;
        public static final int velrito_current_server_pay=0x7f08001e;
        public static final int velrito_pay_back=0x7f08001f;
        public static final int velrito_pay_center_sdk=0x7f08002c;
        public static final int velrito_role_name_pay=0x7f08001d;
        public static final int hello_world=0x7f08001b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090002;
        public static final int AppTheme=0x7f090003;
    }
}
