public final class ViewUtil {
}
