package se.garlelin.gameplan;

final class IdleServiceStopRunnable implements Runnable {

	final AutoSyncTask service;

	IdleServiceStopRunnable(final AutoSyncTask service) {
		this.service = service;
	}

	/**
	 * Make sure that the service stops 2 minutes from now, unless work is done
	 * before that happens.
	 */
	@Override
	public final void run() {
		final long startTime = System.currentTimeMillis();
		// Polls every 100 ms for at most 120000 ms, two minutes, and an interrupt only cuts one
		// sleep short.
		while ((System.currentTimeMillis() - startTime < 120000) && !(service.service.autoSyncEnabled)) {
			try {
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				// Ignore anything we might get interrupted from.
			}
		}
		// autoSyncEnabled is checked again while holding the service's monitor before stopping it.
		synchronized (service.service) {
			if (!service.service.autoSyncEnabled) {
				service.service.stopSelf();
			}
		}
	}
}
