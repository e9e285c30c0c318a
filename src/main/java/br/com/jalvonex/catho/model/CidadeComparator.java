/*
 * Orders cities only by the name of their state, so two cities in the same state compare as equal.
 */
package br.com.jalvonex.catho.model;

import java.util.Comparator;

public class CidadeComparator implements Comparator<MDLLocalizationCity> {

	@Override
	public int compare(MDLLocalizationCity o1, MDLLocalizationCity o2) {
		
			return o1.getState().getStateName().compareTo(o2.getState().getStateName());
		
	}

}
