/*
 * Marks a view that SkinCompatManager redraws by calling applySkin during a skin change.
 */
package bestv.skin.widget;

/**
 * A view that redraws itself from the current skin's resources.
 */
public interface SkinCompatSupportable {
    void applySkin();
}
