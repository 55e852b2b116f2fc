public final class NodeOps {
}
