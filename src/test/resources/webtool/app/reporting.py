# Writes the error report of the last test run.
from webtool.errview import ErrorView
from webtool.errview.report import ReportWriter
import webtool.ibm.wsad
from webtool.site import SiteTree

def report(tree):
    view = ErrorView()
    writer = ReportWriter(view)
    for node in SiteTree.nodes(tree):
        webtool.wizard.check(node, webtool.site.Location(node))
    webtool.ibm.wsad.publish(writer)
    return writer
