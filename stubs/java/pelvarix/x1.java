// Stand-in for an internal class of the Vpon ad SDK (no registry serves it): the internal ad request, which is never sent.
package pelvarix;

import android.location.Location;

import com.evrerio.ads.VponAdRequest;

import java.util.Date;
import java.util.Set;

public class x1 {
    // birthday
    public void a(Date birthday) {
    }

    // gender
    public void a(VponAdRequest.Gender gender) {
    }

    // location
    public void a(Location location) {
    }

    // auto refresh
    public void a(boolean autoRefresh) {
    }

    // test devices
    public void b(Set<String> testDevices) {
    }

    // keywords
    public void a(Set<String> keywords) {
    }
}
