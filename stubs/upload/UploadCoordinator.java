// Stand-in: a library-internal type that a merged class's role names (CallbackAdapter); compile-only.
package upload;

import creation.ServiceFactory;
import inject.InstanceSource;

public class UploadCoordinator {
    public UploadCoordinator(InstanceSource first, InstanceSource second, InstanceSource third, InstanceSource fourth, TimeSource fifth, TimeSource sixth, ServiceFactory factory) {
    }
}
