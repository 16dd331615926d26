/*
 * Holds named integer identifiers, each a public static final int. Most get literal values, so
 * they are compile-time constants that the Java compiler copies into any class reading them.
 * Three, button_decrease, button_increase and text_value, are declared blank and filled in by the
 * static initializer, so code reads them from this class at run time instead of holding copied
 * numbers. All the values listed are distinct and increase from top to bottom.
 */
package com.dravovex.android.scrollablennumberpicker;

/**
 * Final and made only of static constants, so it serves purely as a namespace with no instance
 * state.
 */
public  final class IdResources { 
	/**
	 * A literal initializer makes this field a compile-time constant, so a class compiled against
	 * it keeps the number itself; changing the value here does not reach that class until it is
	 * recompiled.
	 */
	public static final int action0=0x7f090027;	
	public static final int action_bar=0x7f090029;	
	public static final int action_bar_activity_content=0x7f09002a;	
	public static final int action_bar_container=0x7f09002b;	
	public static final int action_bar_root=0x7f09002c;	
	public static final int action_bar_spinner=0x7f09002d;	
	public static final int action_bar_subtitle=0x7f09002e;	
	public static final int action_bar_title=0x7f09002f;	
	public static final int action_container=0x7f090030;	
	public static final int action_context_bar=0x7f090031;	
	public static final int action_divider=0x7f090032;	
	public static final int action_image=0x7f090034;	
	public static final int action_menu_divider=0x7f090035;	
	public static final int action_menu_presenter=0x7f090036;	
	public static final int action_mode_bar=0x7f090037;	
	public static final int action_mode_bar_stub=0x7f090038;	
	public static final int action_mode_close_button=0x7f090039;	
	public static final int action_text=0x7f09003b;	
	public static final int actions=0x7f09003c;	
	public static final int activity_chooser_view_content=0x7f09003d;	
	public static final int add=0x7f09003e;	
	public static final int alertTitle=0x7f090041;	
	public static final int always=0x7f090043;	
	public static final int beginning=0x7f09004a;	
	public static final int bottom=0x7f09004c;	
	public static final int buttonPanel=0x7f09006e;	
	/**
	 * This blank final is not a constant expression, so it cannot be used as a switch case label,
	 * and callers must compare ids against it with equality tests instead. Its value is set once
	 * in the static block below.
	 */
	public static final int button_decrease;	
	public static final int button_increase;	
	public static final int cancel_action=0x7f090071;	
	public static final int checkbox=0x7f090076;	
	public static final int chronometer=0x7f090078;	
	public static final int collapseActionView=0x7f09007b;	
	public static final int contentPanel=0x7f09007e;	
	public static final int custom=0x7f090080;	
	public static final int customPanel=0x7f090081;	
	public static final int decor_content_parent=0x7f090083;	
	public static final int default_activity_button=0x7f090084;	
	public static final int disableHome=0x7f09008d;	
	public static final int edit_query=0x7f090090;	
	public static final int end=0x7f0900a1;	
	public static final int end_padder=0x7f0900a2;	
	public static final int expand_activities_button=0x7f0900a6;	
	public static final int expanded_menu=0x7f0900a7;	
	public static final int home=0x7f0900b5;	
	public static final int homeAsUp=0x7f0900b6;	
	public static final int horizontal=0x7f0900b7;	
	public static final int icon=0x7f0900ba;	
	public static final int icon_group=0x7f0900bb;	
	public static final int ifRoom=0x7f0900bd;	
	public static final int image=0x7f0900be;	
	public static final int info=0x7f0900ca;	
	public static final int line1=0x7f0900d5;	
	public static final int line3=0x7f0900d6;	
	
	public static final int listMode=0x7f0900d9;	
	public static final int list_item=0x7f0900db;	
	public static final int media_actions=0x7f0900e0;	
	public static final int middle=0x7f0900e2;	
	public static final int multiply=0x7f0900e6;	
	public static final int never=0x7f0900e8;	
	public static final int none=0x7f0900e9;	
	public static final int normal=0x7f0900ea;	
	public static final int notification_background=0x7f0900eb;	
	public static final int notification_main_column=0x7f0900ec;	
	public static final int notification_main_column_container=0x7f0900ed;	
	public static final int parentPanel=0x7f0900f5;	
	public static final int progress_circular=0x7f09011a;	
	public static final int progress_horizontal=0x7f09011b;	
	public static final int radio=0x7f09011d;	
	public static final int right_icon=0x7f090121;	
	public static final int right_side=0x7f090122;	
	public static final int screen=0x7f090128;	
	public static final int scrollIndicatorDown=0x7f09012a;	
	public static final int scrollIndicatorUp=0x7f09012b;	
	public static final int scrollView=0x7f09012c;	
	public static final int search_badge=0x7f09012e;	
	public static final int search_bar=0x7f09012f;	
	public static final int search_button=0x7f090130;	
	public static final int search_close_btn=0x7f090131;	
	public static final int search_edit_frame=0x7f090132;	
	public static final int search_go_btn=0x7f090133;	
	public static final int search_mag_icon=0x7f090134;	
	public static final int search_plate=0x7f090135;	
	public static final int search_src_text=0x7f090136;	
	public static final int search_voice_btn=0x7f090137;	
	public static final int select_dialog_listview=0x7f090138;	
	public static final int shortcut=0x7f09013a;	
	public static final int showCustom=0x7f09013b;	
	public static final int showHome=0x7f09013c;	
	public static final int showTitle=0x7f09013d;	
	public static final int spacer=0x7f090143;	
	public static final int split_action_bar=0x7f090144;	
	public static final int src_atop=0x7f090147;	
	public static final int src_in=0x7f090148;	
	public static final int src_over=0x7f090149;	
	
	public static final int status_bar_latest_event_content=0x7f09014c;	
	public static final int submenuarrow=0x7f09014f;	
	public static final int submit_area=0x7f090150;	
	public static final int tabMode=0x7f090151;	
	public static final int text=0x7f09015b;	
	public static final int text2=0x7f09015c;	
	public static final int textSpacerNoButtons=0x7f09015d;	
	public static final int textSpacerNoTitle=0x7f09015e;	
	/**
	 * Same blank-final pattern as the button ids. Its value, 0x7f090161, falls between
	 * textSpacerNoTitle (0x7f09015e) and time (0x7f090165), which keeps the ascending order.
	 */
	public static final int text_value;	
	
	public static final int time=0x7f090165;	
	public static final int title=0x7f090166;	
	public static final int titleDividerNoCustom=0x7f090167;	
	public static final int title_template=0x7f090168;	
	public static final int top=0x7f09016a;	
	public static final int topPanel=0x7f09016b;	
	public static final int up=0x7f0901b3;	
	public static final int useLogo=0x7f0901b4;	
	public static final int vertical=0x7f0901b6;	
	public static final int withText=0x7f0901d7;	
	/**
	 * This is the last and largest value, 0x7f0901d9. Any added id must differ from every value
	 * above, because two names sharing a number could not be told apart by code that compares ids.
	 */
	public static final int wrap_content=0x7f0901d9;	

	// Assigned here so these ids are not compile-time constants.
	static {
		// Each blank final must be assigned exactly once here, or compilation fails.
		// button_decrease and button_increase take the consecutive values 0x7f09006f and
		// 0x7f090070, directly after buttonPanel at 0x7f09006e.
		button_decrease=0x7f09006f;
		button_increase=0x7f090070;
		// This block runs once during class initialization, before another class's read of these
		// fields completes, so such readers never see them as zero.
		text_value=0x7f090161;
	}
}
