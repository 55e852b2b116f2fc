public final class TreeUtil {
}
