public final class Nodes {
}
