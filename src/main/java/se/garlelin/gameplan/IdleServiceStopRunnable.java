package se.garlelin.gameplan;

final class IdleServiceStopRunnable implements Runnable {

	final AutoSyncTask task;

	IdleServiceStopRunnable(final AutoSyncTask task) {
		this.task = task;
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
		while ((System.currentTimeMillis() - startTime < 120000) && !(task.service.refreshDone)) {
			try {
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				// Ignore anything we might get interrupted from.
			}
		}
		// refreshDone is checked again while holding the service's monitor before stopping it.
		synchronized (task.service) {
			if (!task.service.refreshDone) {
				task.service.stopSelf();
			}
		}
	}
}
