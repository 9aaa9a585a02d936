package base;

/** Another name of BaseFragment; every member is there. */
public abstract class BaseFragment2 extends BaseFragment {
}
