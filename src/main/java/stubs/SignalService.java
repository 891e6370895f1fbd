// Stand-in for the Signal service, which can't be had here.
package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class SignalService {
    /**
     * Maps each address to every consumer connected under it; repeated connections all receive.
     */
    private final Map<Object, List<Consumer<Object>>> devices = new HashMap<>();

    public void connect(Object address, Consumer<Object> device) {
        devices.computeIfAbsent(address, key -> new ArrayList<>()).add(device);
    }

    /**
     * Delivers synchronously to each device under the address in connection order; unknown
     * addresses drop the envelope.
     */
    public void send(Object address, Object envelope) {
        devices.getOrDefault(address, List.of()).forEach(device -> device.accept(envelope));
    }
}
