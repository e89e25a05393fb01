package com.briviro.memorygame;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int bot_margin=0x7f050008;
        public static final int clear_margin=0x7f050003;
        public static final int help_margin_bottom=0x7f050001;
        public static final int helpscrollview_height=0x7f050002;
        public static final int joker_margin=0x7f050006;
        public static final int o_margin=0x7f050004;
        public static final int start_margin_bottom=0x7f050000;
        public static final int top_margin=0x7f050007;
        public static final int x_margin=0x7f050005;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int big01=0x7f020001;
        public static final int big02=0x7f020002;
        public static final int big03=0x7f020003;
        public static final int big04=0x7f020004;
        public static final int big05=0x7f020005;
        public static final int big06=0x7f020006;
        public static final int card=0x7f020007;
        public static final int close=0x7f020008;
        public static final int complete=0x7f020009;
        public static final int download=0x7f02000a;
        public static final int download_down=0x7f02000b;
        public static final int download_selector=0x7f02000c;
        public static final int game_clear=0x7f02000d;
        public static final int help=0x7f02000e;
        public static final int help_bg=0x7f02000f;
        public static final int help_down=0x7f020010;
        public static final int help_selector=0x7f020011;
        public static final int hint_bottom=0x7f020012;
        public static final int hint_joker_1=0x7f020013;
        public static final int hint_joker_2=0x7f020014;
        public static final int hint_o_1=0x7f020015;
        public static final int hint_o_2=0x7f020016;
        public static final int hint_top=0x7f020017;
        public static final int hint_x_1=0x7f020018;
        public static final int hint_x_2=0x7f020019;
        public static final int icon=0x7f02001a;
        public static final int joker=0x7f02001b;
        public static final int reset=0x7f02001c;
        public static final int reset_down=0x7f02001d;
        public static final int reset_selector=0x7f02001e;
        public static final int restart=0x7f02001f;
        public static final int restart_down=0x7f020020;
        public static final int restart_selector=0x7f020021;
        public static final int small01=0x7f020022;
        public static final int small02=0x7f020023;
        public static final int small03=0x7f020024;
        public static final int small04=0x7f020025;
        public static final int small05=0x7f020026;
        public static final int small06=0x7f020027;
        public static final int start=0x7f020028;
        public static final int start_down=0x7f020029;
        public static final int start_selector=0x7f02002a;
        public static final int top=0x7f02002b;
    }
    public static final class id {
        public static final int btn_reset=0x7f070010;
        public static final int card1=0x7f070007;
        public static final int card2=0x7f070008;
        public static final int card3=0x7f070009;
        public static final int card4=0x7f07000a;
        public static final int card5=0x7f07000b;
        public static final int card6=0x7f07000c;
        public static final int card7=0x7f07000d;
        public static final int card8=0x7f07000e;
        public static final int card9=0x7f07000f;
        public static final int close=0x7f07001a;
        public static final int closeHitArea=0x7f070018;
        public static final int completedImageView=0x7f070005;
        public static final int downloadButton=0x7f070003;
        public static final int downloadImg=0x7f070002;
        public static final int downloadScreen=0x7f070000;
        public static final int gameHelpSV=0x7f07001b;
        public static final int gameScreen=0x7f070006;
        public static final int help=0x7f07001d;
        public static final int helpLL=0x7f070019;
        public static final int hintBottom=0x7f070013;
        public static final int hintC=0x7f070017;
        public static final int hintJ=0x7f070016;
        public static final int hintO=0x7f070014;
        public static final int hintTop=0x7f070012;
        public static final int hintX=0x7f070015;
        public static final int restartButton=0x7f070004;
        public static final int start=0x7f07001c;
        public static final int timer=0x7f070011;
        public static final int title=0x7f070001;
    }
    public static final class layout {
        public static final int download=0x7f030000;
        public static final int gamescreen=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class raw {
        public static final int gameclear=0x7f040000;
        public static final int joker=0x7f040001;
        public static final int machigai=0x7f040002;
        public static final int pair=0x7f040003;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int download_title=0x7f060005;
        public static final int help1=0x7f060001;
        public static final int help2=0x7f060002;
        public static final int help3=0x7f060003;
        public static final int help4=0x7f060004;
        public static final int image_exist=0x7f060006;
        public static final int no_sdcard=0x7f060007;
    }
}
