package cn.cydatix.online.smsapi.core;

import java.lang.ref.WeakReference;
import java.util.Comparator;

import cn.cydatix.online.smsapi.Feature;

public enum Priority {
	DEFAULT, 
	HIGH;
	
	/**
	 * Sorts higher ordinals first: HIGH (1), then DEFAULT (0), then cleared references or null
	 * policies (-1). Reordering the constants changes this ranking.
	 */
	public static class PriorityComparator implements Comparator<WeakReference<Feature>>{

		@Override
		public int compare(WeakReference<Feature> lhs,
				WeakReference<Feature> rhs) {
			int lhsValue = -1;
			int rhsValue = -1;
			if(lhs != null && lhs.get() != null && lhs.get().getPolicy() != null){
				lhsValue = lhs.get().getPolicy().ordinal();
			}
			if(rhs != null && rhs.get() != null && rhs.get().getPolicy() != null){
				rhsValue = rhs.get().getPolicy().ordinal();
			}
			if(lhsValue < rhsValue){
				return 1;
			}else if(lhsValue == rhsValue){
				return 0;
			}else{
				return -1;
			}
		}
		
	}
}
