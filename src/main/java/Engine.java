public final class Engine {
}
