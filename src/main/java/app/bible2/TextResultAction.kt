package app.bible2

// Stand-in: the callbacks a theme change hands the pour controller (app.backdrop.BackdropController).
typealias TextResultAction = () -> Unit
