/*
 * A Runnable that, when run, passes the listener's adapter its own spinner to close.
 */
package hu.calneno.almadiapp.map;

class SpinnerCloseTask implements Runnable {
	final SpinnerItemClickListener listener;
	
	SpinnerCloseTask(SpinnerItemClickListener listener) {
		this.listener = listener;
	}
	/**
	 * Closes the dropdown through closeSpinner.
	 */
	public void run() { 
		listener.adapter.closeSpinner(listener.adapter.spinner);
	}
}
