/*
 * Launches an activity-result request through registry under a stored key, handing the request
 * code found for key, the contract and the input to registry.b. Both kind branches run the same
 * steps, so kind does not change what launch does. unregister passes the key to registry.f.
 */
package unnamed;

public final class ResultLauncher extends ActivityLauncher {

    public final int kind;

    public final androidx.activity.result.a registry;

    public final String key;

    public final ResultContract contract;

    public ResultLauncher(androidx.activity.result.a registry, String key, ResultContract contract, int kind) {
        this.kind = kind;
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    public void unregister() {
        this.registry.f(this.key);
    }

    @Override
    public final void launch(Object input) {
        int kind = this.kind;
        String key = this.key;
        androidx.activity.result.a registry = this.registry;
        ResultContract contract = this.contract;
        switch (kind) {
            case 0: {
                // Without a request code for key in map b, launch does not call b and instead
                // fails with the unregistered-launcher message.
                Integer requestCode = (Integer) registry.b.get(key);
                if (requestCode != null) {
                    // key is added to d before the call; if the call throws, key is removed from d
                    // again and the same exception is rethrown.
                    registry.d.add(key);
                    try {
                        registry.b(requestCode, contract, input);
                    } catch (Exception e) {
                        registry.d.remove(key);
                        throw e;
                    }
                } else {
                    StateErrors.fail("Attempting to launch an unregistered ActivityResultLauncher with contract ", contract,
                            " and input ", input,
                            ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                }
                return;
            }
            default: {
                // Identical sequence to case 0: look up the request code, add key to d, call b,
                // and undo the add on any exception.
                Integer requestCode = (Integer) registry.b.get(key);
                if (requestCode != null) {
                    registry.d.add(key);
                    try {
                        registry.b(requestCode, contract, input);
                    } catch (Exception e) {
                        registry.d.remove(key);
                        throw e;
                    }
                } else {
                    StateErrors.fail("Attempting to launch an unregistered ActivityResultLauncher with contract ", contract,
                            " and input ", input,
                            ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                }
                return;
            }
        }
    }
}
