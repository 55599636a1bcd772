/*
 * One click listener class that serves several buttons of the projection screen, with id choosing
 * the action. The actions disconnect and close the screen, dismiss the hint for good, or switch to
 * the next video renderer. Settings changes are saved, and UI updates are posted to the activity's
 * UI thread.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.view.View;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import com.welt.openheadunit.R;

import java.util.List;

public final class ProjectionClickListener implements View.OnClickListener {
    public final AapProjectionActivity activity;

    /**
     * 0 disconnects, 1 dismisses the hint, and any other value cycles the renderer.
     */
    public final int id;

    public ProjectionClickListener(AapProjectionActivity aapProjectionActivity, int i) {
        this.id = i;
        this.activity = aapProjectionActivity;
    }

    @Override
    public final void onClick(View view) {
        String str;
        switch (this.id) {
            case 0:
                AapProjectionActivity aapProjectionActivity = this.activity;
                Intent intent = new Intent(aapProjectionActivity, AapService.class);
                // Asks the service to disconnect and then closes the screen without waiting for
                // that to finish.
                intent.setAction("com.example.openheadunit.ACTION_DISCONNECT");
                ContextCompat.startForegroundService(aapProjectionActivity, intent);
                aapProjectionActivity.finish();
                return;
            case 1:
                final AapProjectionActivity aapProjectionActivity2 = this.activity;
                // Turns the hint off in the settings and marks it dismissed for this activity,
                // then updates the screen.
                aapProjectionActivity2.getSettings().setBannerShown(false);
                aapProjectionActivity2.hintDismissed = true;
                aapProjectionActivity2.runOnUiThread(new ProjectionActionTask(aapProjectionActivity2, 10));
                return;
            default:
                final AapProjectionActivity aapProjectionActivity3 = this.activity;
                // Fixed cycle order: TEXTURE, SURFACE, GLES, then back to TEXTURE.
                List renderers = ListFactory.listOf(new RendererType[]{RendererType.TEXTURE, RendererType.SURFACE, RendererType.GLES});
                RendererType current = aapProjectionActivity3.rendererOverride;
                // Without an override the cycle continues from the renderer stored in the settings.
                int indexOf = renderers.indexOf(current == null ? aapProjectionActivity3.getSettings().getRenderer() : current);
                // An unknown renderer counts as index 0. So SURFACE goes to GLES, GLES wraps to
                // TEXTURE, and a renderer not in the list gives SURFACE.
                RendererType rendererType = (RendererType) renderers.get(((indexOf < 0 ? 0 : indexOf) + 1) % renderers.size());
                // Clearing the override makes the saved setting the only source for the renderer
                // choice.
                aapProjectionActivity3.rendererOverride = null;
                aapProjectionActivity3.getSettings().setRenderer(rendererType);
                aapProjectionActivity3.getSettings().notifyChanged();
                // Frame statistics start over for the new renderer.
                aapProjectionActivity3.frameCount = 0;
                aapProjectionActivity3.lastFrameTime = 0L;
                // The label shown comes from the enum's declaration position.
                int ordinal = rendererType.ordinal();
                if (ordinal == 0) {
                    str = "SurfaceView";
                } else if (ordinal == 1) {
                    str = "TextureView";
                } else if (ordinal == 2) {
                    str = "GLES20";
                } else {
                    Diagnostics.unreachable();
                    return;
                }
                String message = aapProjectionActivity3.getString(R.string.renderer_switched_to, str);
                DexFormat.showToast(aapProjectionActivity3, message, 0, true);
                // The three UI tasks are posted in this order and run one after another on the UI
                // thread.
                aapProjectionActivity3.runOnUiThread(new ProjectionActionTask(aapProjectionActivity3, 10));
                aapProjectionActivity3.runOnUiThread(new ProjectionActionTask(aapProjectionActivity3, 11));
                aapProjectionActivity3.runOnUiThread(new MessageTask(1, aapProjectionActivity3, "the renderer was just switched and may still be blank"));
                return;
        }
    }
}
