public final class Actions {
}
