package co.dorvora.utils;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Map helpers shared by the screens that show the user's position.
 */
public class functions {

    /**
     * Gives the marker the bitmap as its icon and then keeps it pulsing: the icon shrinks to 60%
     * and grows back, one way every durationMs, for as long as the marker lives.
     */
    public static void pulseMarker(final Bitmap bitmap, final Marker marker, int durationMs) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.6f);
        animator.setDuration(durationMs);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
                int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, width, height, false)));
            }
        });
        animator.start();
    }

    public static LatLng newLatLong(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }
}
