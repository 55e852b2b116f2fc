public final class NodeUtil {
}
