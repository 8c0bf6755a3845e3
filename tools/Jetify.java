// Rewrites a library built on the old support library (android.support.*) to its AndroidX names, as
// the Android build's Jetifier step does: its classes, layouts and manifest, with Jetifier's own
// default mapping. Run by tools/aar.sh as `java -cp <jetifier-processor and its deps> Jetify.java IN.aar OUT.aar`.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        // Jetifier's defaults: not reversed, not the support library itself, fall back for unknown types
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
