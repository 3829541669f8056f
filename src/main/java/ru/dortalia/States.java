package ru.dortalia;

/**
 * Process-wide flags of the start-up. They are written on a worker thread and read on the UI
 * thread, hence volatile.
 */
public class States {
    /**
     * True while PrimaryLoadingTask runs; SplashActivity clears it on DoFinish.
     */
    public static volatile boolean sInPrimaryLoadingProcess;

    /**
     * Keeps VK SDK initialisation to once per process.
     */
    public static volatile boolean sIsVkSdkInitialized;
}
