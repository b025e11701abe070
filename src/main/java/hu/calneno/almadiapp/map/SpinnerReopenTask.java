package hu.calneno.almadiapp.map;

class SpinnerReopenTask implements Runnable {
	final SpinnerItemClickListener listener;
	
	SpinnerReopenTask(SpinnerItemClickListener listener) {
		this.listener = listener;
	}
	/**
	 * Closes the dropdown through closeSpinner.
	 */
	public void run() { 
		listener.adapter.closeSpinner(listener.adapter.spinner);
	}
}
