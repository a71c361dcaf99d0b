package pl.com.fenvovex.nfc;

public final class R {

	private R() {
		//private
	}

	public static final class string {

		private string() {
			//private
		}

		public static final int app_name = 2131755043;
	}
}
