package com.velrito.efunfunecardsdk;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f06000d;
        public static final int activity_vertical_margin = 0x7f06000e;
    }
    public static final class drawable {
        public static final int eff_back_ecard = 0x7f020024;
        public static final int eff_body_bg_ecard = 0x7f020029;
        public static final int eff_ecard_confirm = 0x7f020033;
        public static final int eff_ecard_next = 0x7f020034;
        public static final int eff_logo_ecard = 0x7f02003c;
        public static final int velrito_body_ecard = 0x7f020049;
        public static final int velrito_input_ecard = 0x7f02004d;
        public static final int ic_launcher = 0x7f020053;
    }
    public static final class id {
        public static final int action_settings = 0x7f0500f5;
        public static final int button1 = 0x7f050004;
        public static final int eff_body_ecard = 0x7f050026;
        public static final int eff_body_layout_ecard = 0x7f050025;
        public static final int eff_content_ecard = 0x7f050027;
        public static final int eff_ecard_button = 0x7f050033;
        public static final int eff_ecard_button_layout = 0x7f050032;
        public static final int eff_ecard_input = 0x7f05002f;
        public static final int eff_ecard_input_text = 0x7f05002e;
        public static final int eff_ecard_password = 0x7f050031;
        public static final int eff_ecard_password_text = 0x7f050030;
        public static final int eff_input_layout_ecard = 0x7f05002d;
        public static final int eff_input_root_ecard = 0x7f05002c;
        public static final int eff_line_ecard_1 = 0x7f05002b;
        public static final int eff_line_layout_ecard_1 = 0x7f05002a;
        public static final int eff_role_text_ecard = 0x7f050028;
        public static final int eff_server_text_ecard = 0x7f050029;
        public static final int velrito_back_ecard = 0x7f050022;
        public static final int velrito_head_ecard = 0x7f050021;
        public static final int velrito_logo_ecard = 0x7f050023;
        public static final int velrito_logo_title_ecard = 0x7f050024;
        public static final int textView1 = 0x7f050003;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int eff_ecard_layout = 0x7f030011;
    }
    public static final class menu {
        public static final int main = 0x7f0b0001;
    }
    public static final class string {
        public static final int action_settings = 0x7f08001a;
        public static final int app_name = 0x7f080019;
        public static final int eff_ecard_loading = 0x7f080046;
        public static final int velrito_back_ecard = 0x7f08003d;
        public static final int velrito_convert_key = 0x7f080063;
        public static final int velrito_current_server_ecard = 0x7f080039;
        public static final int velrito_ecard_22code_2000 = 0x7f08004b;
        public static final int velrito_ecard_22code_20001 = 0x7f080047;
        public static final int velrito_ecard_22code_20002 = 0x7f080048;
        public static final int velrito_ecard_22code_20003 = 0x7f080049;
        public static final int velrito_ecard_22code_2001 = 0x7f08004c;
        public static final int velrito_ecard_22code_2002 = 0x7f08004d;
        public static final int velrito_ecard_22code_2006 = 0x7f08004f;
        public static final int velrito_ecard_22code_2007 = 0x7f080050;
        public static final int velrito_ecard_22code_2010 = 0x7f08004e;
        public static final int velrito_ecard_22code_2011 = 0x7f08004a;
        public static final int velrito_ecard_22code_500 = 0x7f080051;
        public static final int velrito_ecard_appkey = 0x7f080065;
        public static final int velrito_ecard_center = 0x7f08003e;
        public static final int velrito_ecard_code_1010 = 0x7f080052;
        public static final int velrito_ecard_code_2000 = 0x7f080053;
        public static final int velrito_ecard_code_2001 = 0x7f080054;
        public static final int velrito_ecard_code_2002 = 0x7f080055;
        public static final int velrito_ecard_code_2003 = 0x7f080056;
        public static final int velrito_ecard_code_2004 = 0x7f080057;
        public static final int velrito_ecard_code_2006 = 0x7f080058;
        public static final int velrito_ecard_code_2012 = 0x7f080059;
        public static final int velrito_ecard_confirm = 0x7f080041;
        public static final int velrito_ecard_conver_1010 = 0x7f08005d;
        public static final int velrito_ecard_conver_2104 = 0x7f08005e;
        public static final int velrito_ecard_conver_2108 = 0x7f08005b;
        public static final int velrito_ecard_conver_2109 = 0x7f08005a;
        public static final int velrito_ecard_conver_2115 = 0x7f08005c;
        public static final int velrito_ecard_conver_9911 = 0x7f08005f;
        public static final int velrito_ecard_conver_coin = 0x7f080060;
        public static final int velrito_ecard_conver_fail = 0x7f080061;
        public static final int velrito_ecard_err = 0x7f080042;
        public static final int velrito_ecard_key = 0x7f080062;
        public static final int velrito_ecard_next = 0x7f080040;
        public static final int velrito_ecard_num_null = 0x7f080043;
        public static final int velrito_ecard_pass_password_null = 0x7f080044;
        public static final int velrito_ecard_pay_finish = 0x7f08003f;
        public static final int velrito_ecard_pay_url = 0x7f080045;
        public static final int velrito_ecard_point = 0x7f080037;
        public static final int velrito_ecard_session_check = 0x7f080068;
        public static final int velrito_ecard_session_key = 0x7f080066;
        public static final int velrito_ecard_sig_key = 0x7f080064;
        public static final int velrito_ecard_url = 0x7f080067;
        public static final int velrito_number_input_ecard = 0x7f08003b;
        public static final int velrito_number_text_ecard = 0x7f08003a;
        public static final int velrito_password_text_ecard = 0x7f08003c;
        public static final int velrito_result_null = 0x7f08006a;
        public static final int velrito_role_name_ecard = 0x7f080038;
        public static final int velrito_sessionid_null = 0x7f080069;
        public static final int hello_world = 0x7f08001b;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090002;
        public static final int AppTheme = 0x7f090003;
    }
}
