package com.evsafen.bus;

public final class R {

	private R() {}

	public static final class id {
		private id() {}

		public static final int bottomLineLayout = 2131230824;
		public static final int topLineLayout = 2131231328;

		public static final int contentLayout = 2131230871;
		public static final int itemLayout = 2131231005;
		public static final int iconLayout = 2131230989;
		public static final int iconImageLayout = 2131230987;
		public static final int titleLayout = 2131231318;
		public static final int titleTextView = 2131231319;
		public static final int titleDescLayout = 2131231316;
		public static final int valueLayout = 2131231349;
		public static final int valueTextView = 2131231350;
		public static final int descLayout = 2131230898;
		public static final int descTextView = 2131230899;
		public static final int tagLayout = 2131231274;
		public static final int tagTextView = 2131231275;
		public static final int adLayout = 2131230791;
		public static final int textLayout = 2131231296;

		public static final int keyTextView1 = 2131231009;
		public static final int keyTextView2 = 2131231020;
		public static final int keyTextView3 = 2131231022;
		public static final int keyTextView4 = 2131231023;
		public static final int keyTextView5 = 2131231024;
		public static final int keyTextView6 = 2131231025;
		public static final int keyTextView7 = 2131231026;
		public static final int keyTextView8 = 2131231027;
		public static final int keyTextView9 = 2131231028;
		public static final int keyTextView10 = 2131231010;
		public static final int keyTextView11 = 2131231011;
		public static final int keyTextView12 = 2131231012;
		public static final int keyTextView13 = 2131231013;
		public static final int keyTextView14 = 2131231014;
		public static final int keyTextView15 = 2131231015;
		public static final int keyTextView16 = 2131231016;
		public static final int keyTextView17 = 2131231017;
		public static final int keyTextView18 = 2131231018;
		public static final int keyTextView19 = 2131231019;
		public static final int keyTextView20 = 2131231021;
	}

	public static final class layout {
		private layout() {}

		public static final int jie_bus_layout_search_route_keyboard = 2131427376;
		public static final int jie_bus_layout_table_list_item = 2131427377;
	}

	public static final class string {
		private string() {}

		public static final int defaultBusCity = 2131820612;
	}
}
