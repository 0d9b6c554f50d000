package webtool.monkey;

/**
 * Told when a machine that runs virtual users is added, moved to another host or port, or removed.
 */
public interface MachineProfileListener {
    void machineChanged(String oldHost, int oldPort, String newHost, int newPort);

    void machineCreated(String host, int port);

    void machineRemoved(String host, int port);
}
