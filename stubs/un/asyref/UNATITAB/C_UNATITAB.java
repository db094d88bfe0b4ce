/* Stand-in for the shared reference library: the formats of the UN_ATI_TAB payment types. */
package un.asyref.UNATITAB;

public interface C_UNATITAB {

	enum PAYMENT_TYPE {
		ATI_FRM_AMEND_ID("9"), ATI_FRM_TRANSHIPMENT("3");

		private final String index;

		PAYMENT_TYPE(String index) {
			this.index = index;
		}

		public String getIndex() {
			return index;
		}
	}
}
