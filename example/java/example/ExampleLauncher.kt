package example

import com.evdetia.eltedor.start.StartLauncher
import com.evdetia.eltedor.start.StartRun
import org.robolectric.annotation.Config

/**
 * The start command on ExampleApplication; the steps are the start's (see StartRun).
 */
@Config(application = ExampleApplication::class)
class ExampleRun : StartRun()

object ExampleLauncher {
    @JvmStatic
    fun main(args: Array<String>) = StartLauncher.launch(ExampleRun::class.java, args)
}
