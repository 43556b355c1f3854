package de.cyviria.ist.spaceregler.control;

/**
 * This class controls the score increase task. It should be spawned in a separate thread
 * instance because it mostly sleeps.
 */
final class ScoreTask implements Runnable {

    final Simulation simulation;

    /**
     * Creates the score task for the given simulation.
     *
     * @param simulation the simulation whose score is updated
     */
    ScoreTask(Simulation simulation) {
        this.simulation = simulation;
    }

    @Override
    public final void run() {
        while (!simulation.stopped) {
            // Scores only after 10 s, when every reference curve starts.
            if (simulation.time > 10) {
                // The cast truncates: an error of 0.25 gives (int) 7.5 = 7. Errors of 0.9 or more
                // add nothing, and a tick adds at most 10 points every 250 ms.
                int point = (int) (10 - Math.abs(10 * (simulation.position - simulation.model
                        .getReference(simulation.time))));
                if (point > 0) {
                    simulation.score += point;
                }
            }
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
