/*
 * Stand-in for the in-app billing service's record of a purchase: the product bought.
 */
package bribetor.wizardwars.util;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
