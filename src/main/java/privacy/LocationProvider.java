/*
 * Supplies a latitude and longitude on request, as an SDK's location source.
 */
package privacy;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
