public final class Views {
}
